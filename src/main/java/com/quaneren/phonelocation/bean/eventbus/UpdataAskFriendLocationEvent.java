/*
 * The wrapper the push receiver posts for both location asks and replies; isReply on the inner
 * event tells the two apart.
 */
package com.quaneren.phonelocation.bean.eventbus;

public class UpdataAskFriendLocationEvent {
    private AskFriendLocationEvent event;

    public UpdataAskFriendLocationEvent(AskFriendLocationEvent event) {
        this.event = event;
    }

    public AskFriendLocationEvent getEvent() {
        return event;
    }
}
