/*
 * A consent dialog on the app's privacy terms, centered at 90% of the display width, with a
 * welcome line that includes the app name. Back presses and outside touches do not cancel it, so
 * the accept and reject buttons are how the user closes it. Each button calls the optional
 * listener before dismissing. The two text links open the privacy and user-agreement activities
 * and leave the dialog showing underneath.
 */
package com.quaneren.phonelocation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.AgreementActivity;
import com.quaneren.phonelocation.activity.ProtocolActivity;
import com.quaneren.phonelocation.util.PublicUtil;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is optional; onClick checks it for null, so the buttons still dismiss when none
     * is set.
     */
    public PrivacyDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onReject();

        void onConsent();
    }

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        // lp is only non-null when a window exists, so window is safe to use inside this block;
        // without a window the theme's width stays.
        if (lp != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            lp.width = (int) (w * 0.9);
            window.setAttributes(lp);
        }
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.tvUserAgreement).setOnClickListener(this);
        findViewById(R.id.btOpen).setOnClickListener(this);
        findViewById(R.id.btClose).setOnClickListener(this);

        TextView tvWelcome = findViewById(R.id.tvWelcome);
        tvWelcome.setText("欢迎您使用" + PublicUtil.getAppName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btClose:
                if (onItemClickListener != null) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    onItemClickListener.onReject();
                }
                dismiss();
                break;
            case R.id.btOpen:
                if (onItemClickListener != null) {
                    onItemClickListener.onConsent();
                }
                dismiss();
                break;
            case R.id.tvPrivacy:
                // Neither link dismisses the dialog, so returning from the opened activity brings
                // the user back to the same choice.
                context.startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.tvUserAgreement:
                context.startActivity(new Intent(context, AgreementActivity.class));
                break;
        }
    }
}
