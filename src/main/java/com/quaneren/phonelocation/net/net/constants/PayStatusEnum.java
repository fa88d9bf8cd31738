/*
 * The states an order's payment can be in, from pending to closed.
 */
package com.quaneren.phonelocation.net.net.constants;

public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
