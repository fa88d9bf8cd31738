package com.quaneren.phonelocation.net.net;

/**
 * Same fields as ApiResponse, but its own type, so EventBus hands it only to its own subscribers.
 */
public class ApiHomeQueryIsFriendResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }
}
