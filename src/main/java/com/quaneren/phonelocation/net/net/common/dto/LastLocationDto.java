/*
 * Body shared by lastLocation and updateLocationTime; an unset otherUserName is null, and Gson
 * leaves it out of the JSON.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class LastLocationDto extends BaseDto {
    private String otherUserName;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
