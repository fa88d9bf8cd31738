/*
 * Opens a chat in the messaging app through its own URI scheme.
 */
package com.quaneren.phonelocation.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppPhoneMgr {

    /**
     * Opens a QQ chat with the given number.
     */
    public static void openQQMessage(Context context, String qq) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme; the exception is caught here and shown as a toast.
            T.showShort(context, "请先安装QQ");
        }
    }
}
