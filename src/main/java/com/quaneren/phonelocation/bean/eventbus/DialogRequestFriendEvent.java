/*
 * Carries a success flag, a message and a code. Each setter returns this, so an event can be built
 * in one chained expression; fields that are never set stay false, null and 0.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class DialogRequestFriendEvent {
    private boolean succes;
    private String msg;
    private int code;

    public DialogRequestFriendEvent setSucces(boolean succes) {
        this.succes = succes;
        return this;
    }

    public DialogRequestFriendEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public DialogRequestFriendEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public boolean isSucces() {
        return succes;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
