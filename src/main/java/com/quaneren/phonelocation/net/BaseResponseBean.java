package com.quaneren.phonelocation.net;

import com.quaneren.phonelocation.net.net.ApiResponse;

/**
 * A server answer in the head form the login and register screens read: result code "0" is
 * success, otherwise resultMsg says why.
 */
public class BaseResponseBean {
    private final HeadBean head;

    public BaseResponseBean(ApiResponse response) {
        head = new HeadBean(response.success() ? "0" : String.valueOf(response.getCode()), response.getMessage());
    }

    public HeadBean getHead() {
        return head;
    }

    public static class HeadBean {
        private final String resultCode;
        private final String resultMsg;

        HeadBean(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
