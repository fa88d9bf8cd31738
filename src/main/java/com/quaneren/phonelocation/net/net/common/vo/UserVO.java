/*
 * A user as shown in a list: the user name and the remark kept for them, both fixed when the
 * object is built.
 */
package com.quaneren.phonelocation.net.net.common.vo;

public class UserVO {
    private String userName;
    private String friendRemark;

    public UserVO(String userName, String friendRemark) {
        this.userName = userName;
        this.friendRemark = friendRemark;
    }

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
