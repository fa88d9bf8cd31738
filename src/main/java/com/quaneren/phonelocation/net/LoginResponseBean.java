/*
 * Gives the login answer the head form of BaseResponseBean, adding no fields.
 */
package com.quaneren.phonelocation.net;

import com.quaneren.phonelocation.net.net.ApiResponse;

public class LoginResponseBean extends BaseResponseBean {

    public LoginResponseBean(ApiResponse response) {
        super(response);
    }
}
