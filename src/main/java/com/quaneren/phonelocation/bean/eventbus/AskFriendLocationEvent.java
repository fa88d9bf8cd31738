package com.quaneren.phonelocation.bean.eventbus;

/**
 * reply false: a friend asks to see your location; true: a friend answered your ask.
 */
public class AskFriendLocationEvent {
    private ReplyAskForFriendLocationMsg locationMsg;
    private boolean reply;

    public AskFriendLocationEvent(ReplyAskForFriendLocationMsg locationMsg, boolean reply) {
        this.locationMsg = locationMsg;
        this.reply = reply;
    }

    public ReplyAskForFriendLocationMsg getLocationMsg() {
        return locationMsg;
    }

    public boolean isReply() {
        return reply;
    }
}
