/*
 * Body of askForFriendLocation: the friend's user name and a requestCode, both sent to the server
 * unchanged.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class AskForFriendLocationDto extends BaseDto {
    private String friendUserName;
    private int requestCode;

    public AskForFriendLocationDto(String friendUserName, int requestCode) {
        this.friendUserName = friendUserName;
        this.requestCode = requestCode;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
