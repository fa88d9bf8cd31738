/*
 * The states a friend request can be in: pending, accepted or denied.
 */
package com.quaneren.phonelocation.bean;

public enum FriendRequestStatusEnum {
    PENDING,
    ACCEPT,
    DENIED
}
