/*
 * success() only checks the code against 0, and code defaults to 0, so an event whose code was
 * never set counts as a success.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class RequestLocationEvent {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }
}
