package com.quaneren.phonelocation.bean.eventbus;

/**
 * The end of a payment in the billing SDK: succeed with the order to poll, or the reason it did not
 * go through.
 */
public class PayEvent {
    private boolean succeed;
    private String orderNo;
    private String msg;

    public PayEvent(boolean succeed, String orderNo, String msg) {
        this.succeed = succeed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
