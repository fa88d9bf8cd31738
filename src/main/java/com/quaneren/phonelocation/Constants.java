package com.quaneren.phonelocation;

import com.quaneren.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * Friends' consents to see their location once, not used yet; the push receiver adds each
     * agreeing reply.
     */
    public static List<ReplyAskForFriendLocationMsg> agreeMsgList = new ArrayList<>();
}
