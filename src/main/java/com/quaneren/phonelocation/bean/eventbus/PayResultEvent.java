/*
 * Holds a success flag and a result string; the setters return this for chaining, and fields that
 * are never set stay false and null.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class PayResultEvent {
    private boolean success;
    private String result;

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
