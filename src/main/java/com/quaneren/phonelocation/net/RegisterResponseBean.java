/*
 * Gives the register answer the head form of BaseResponseBean, adding no fields.
 */
package com.quaneren.phonelocation.net;

import com.quaneren.phonelocation.net.net.ApiResponse;

public class RegisterResponseBean extends BaseResponseBean {

    public RegisterResponseBean(ApiResponse response) {
        super(response);
    }
}
