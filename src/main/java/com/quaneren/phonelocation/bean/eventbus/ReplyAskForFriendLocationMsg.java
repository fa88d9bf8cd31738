package com.quaneren.phonelocation.bean.eventbus;

/**
 * A push about seeing a location: friendUserName is the other side, the asker in an ask and the
 * answering friend in a reply; agreement is only meaningful in a reply.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private int requestCode;
    private boolean agreement;

    public ReplyAskForFriendLocationMsg(String friendUserName, int requestCode, boolean agreement) {
        this.friendUserName = friendUserName;
        this.requestCode = requestCode;
        this.agreement = agreement;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean getAgreement() {
        return agreement;
    }
}
