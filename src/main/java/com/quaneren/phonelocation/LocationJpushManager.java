package com.quaneren.phonelocation;

import android.content.Context;

import com.quaneren.phonelocation.net.net.CacheUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Push for the logged-in user: the push alias is the user name, which the server pushes to.
 */
public class LocationJpushManager {
    private static final int ALIAS_SEQUENCE = 1;

    public static void registerJpushManager(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        JPushInterface.setAlias(context, ALIAS_SEQUENCE, CacheUtils.getUserPassword().getUserName());
    }

    /**
     * Drops the alias, so this phone gets no more pushes for the user; stopPush also stops the
     * push service.
     */
    public static void unRegisterJpushManager(Context context, boolean stopPush) {
        JPushInterface.deleteAlias(context, ALIAS_SEQUENCE);
        if (stopPush) {
            JPushInterface.stopPush(context);
        }
    }
}
