/*
 * Body of isUserLocationShared, naming the user whose sharing setting is asked for; the answer's
 * data is a Boolean.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class IsUserLocationSharedDto extends BaseDto {
    private String userName;

    public IsUserLocationSharedDto(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
