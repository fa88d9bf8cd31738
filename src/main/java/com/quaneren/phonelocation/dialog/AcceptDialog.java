/*
 * Shows a centered 280dp-wide confirmation dialog built from dialog_agreement, with a message and
 * an OK button, and forwards the press to an OnClickListener. The fluent setters must run after
 * construction, because init inflates the layout and binds the views; empty or null text leaves
 * the layout's default. Each handled click calls the listener, if one is set, and then dismisses
 * the dialog.
 */
package com.quaneren.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.DensityUtil;

public class AcceptDialog extends Dialog implements View.OnClickListener {
    private Context context;
    TextView desTextView;
    TextView okTextView;
    private OnClickListener onClickListener;

    public AcceptDialog setOkButtonText(String text) {
        // Skips empty or null text so the layout's own label stays; okTextView is null if bt_ok is
        // not a TextView, as noted in init.
        if (!TextUtils.isEmpty(text)) {
            okTextView.setText(text);
        }
        return this;
    }

    public AcceptDialog setDesMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            desTextView.setText(message);
        }
        return this;
    }

    public AcceptDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AcceptDialog(Context context) {
        // Uses the app's myDialogTheme unless a theme id is given.
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AcceptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AcceptDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

        init();
    }

    private void init() {
        setContentView(R.layout.dialog_agreement);
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            //宽度
            lp.width = DensityUtil.dp2px(280);
            //高度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        desTextView = findViewById(R.id.text1);
        // okTextView is set only when bt_ok is a TextView. The click listener below is set either
        // way.
        if (findViewById(R.id.bt_ok) instanceof TextView) {
            okTextView = findViewById(R.id.bt_ok);
        }

        findViewById(R.id.bt_ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // bt_ok routes to onOk and bt_cancel to onCancel; any other id skips both but still
        // dismisses.
        switch (v.getId()) {
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                break;
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                break;
        }
        // Dismisses after the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }


    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
