package com.quaneren.phonelocation.net.net.common.dto;

/**
 * smsCode is null when the server's config asks for no code.
 */
public class RegisterDto extends LoginDto {
    private String smsCode;

    public RegisterDto(String userName, String password, String smsCode) {
        super(userName, password);
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
