/*
 * Body of deleteUserBySelf: the account password, sent as a field of the JSON body.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class DeleteUserBySelfDto extends BaseDto {
    private String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
