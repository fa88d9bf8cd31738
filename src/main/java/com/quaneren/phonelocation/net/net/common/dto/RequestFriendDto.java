/*
 * Request body asking another user to become a friend: their user name and the remark to keep for
 * them. Both are set through setters that return this.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    /**
     * Stays null when no remark is set.
     */
    private String friendRemark;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
