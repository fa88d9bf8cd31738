/*
 * Answer to the SMS code request: the call's success flag and the server's message.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class SendSMSEvent {
    private boolean success;
    private String msg;

    public SendSMSEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
