/*
 * Turns each custom push message from the server into app behaviour. The payload is parsed as JSON
 * and its type picks the path. Friend requests and their answers become notices through
 * NoticeManager. Location asks and replies are each wrapped in an AskFriendLocationEvent inside an
 * UpdataAskFriendLocationEvent and posted on the default EventBus. Agreeing replies are also kept
 * in Constants.agreeMsgList.
 */
package com.quaneren.phonelocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaneren.phonelocation.bean.JPushBean;
import com.quaneren.phonelocation.bean.eventbus.AskFriendLocationEvent;
import com.quaneren.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.quaneren.phonelocation.bean.eventbus.UpdataAskFriendLocationEvent;
import com.quaneren.phonelocation.gson.GsonUtil;
import com.quaneren.phonelocation.util.jutil.NoticeManager;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Receives the server's push messages, {"type": ..., "data": ...}, and hands each on to what
 * waits for it.
 */
public class LocationJpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is dropped without its extras being read.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        // The message extra must hold a JSON object; malformed text or a non-object value makes
        // Gson throw out of onReceive.
        JsonObject message = JsonParser.parseString(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)).getAsJsonObject();
        JsonElement data = message.get("data");
        Gson gson = GsonUtil.getGson();
        // A type that matches no case is ignored.
        switch (message.get("type").getAsString()) {
            case "REQUEST_FRIEND":
                NoticeManager.getInstance().noticeRequest(gson.fromJson(data, JPushBean.class));
                break;
            case "PROCESS_REQUEST":
                NoticeManager.getInstance().noticeArrived(gson.fromJson(data, JPushBean.class));
                break;
            case "ASK_LOCATION":
                EventBus.getDefault().post(new UpdataAskFriendLocationEvent(new AskFriendLocationEvent(
                        gson.fromJson(data, ReplyAskForFriendLocationMsg.class), false)));
                break;
            case "REPLY_LOCATION":
                ReplyAskForFriendLocationMsg reply = gson.fromJson(data, ReplyAskForFriendLocationMsg.class);
                // The list is updated before the post, so subscribers already find an agreeing
                // reply in it.
                if (reply.getAgreement()) {
                    Constants.agreeMsgList.add(reply);
                }
                EventBus.getDefault().post(new UpdataAskFriendLocationEvent(new AskFriendLocationEvent(reply, true)));
                break;
        }
    }
}
