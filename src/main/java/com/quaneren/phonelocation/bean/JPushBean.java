package com.quaneren.phonelocation.bean;

/**
 * A friend request: userName asks otherUserName. It comes in the pending request list and in the
 * push messages about requests and their answers.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;

    public JPushBean(long id, String userName, String otherUserName, FriendRequestStatusEnum requestStatus) {
        this.id = id;
        this.userName = userName;
        this.otherUserName = otherUserName;
        this.requestStatus = requestStatus;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
