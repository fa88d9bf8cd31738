/*
 * An order as the server reports it: the order number, its current state from PayStatusEnum and
 * the pay info string. All three are set in the constructor and only read afterwards.
 */
package com.quaneren.phonelocation.net.net.common.vo;

import com.quaneren.phonelocation.net.net.constants.PayStatusEnum;

/**
 * payInfo is the order string handed to the billing SDK (out_trade_no, total_amount, notify_url).
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private String payInfo;

    public OrderVO(String orderNo, PayStatusEnum payStatus, String payInfo) {
        this.orderNo = orderNo;
        this.payStatus = payStatus;
        this.payInfo = payInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
