/*
 * Body of login, carrying the user name and password; HttpUtils writes them into the request JSON,
 * and the LoginVO in the answer holds the token that later calls send.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class LoginDto extends BaseDto {
    private String userName;
    private String password;

    public LoginDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
