package com.quaneren.phonelocation.net.net;

/**
 * Every server answer: code 0 is success, 900 an expired login, others carry a message to show.
 */
public class ApiResponse {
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
