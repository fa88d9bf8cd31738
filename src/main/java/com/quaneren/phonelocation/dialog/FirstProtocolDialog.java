package com.quaneren.phonelocation.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The first-run consent dialog of the splash screen: PrivacyDialog under the names WelcomeActivity
 * uses.
 */
public class FirstProtocolDialog extends PrivacyDialog {

    public interface ProtocolClickListener extends OnItemClickListener {
    }

    public FirstProtocolDialog(@NonNull Context context) {
        super(context);
    }

    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        setOnItemClickListener(listener);
        return this;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
