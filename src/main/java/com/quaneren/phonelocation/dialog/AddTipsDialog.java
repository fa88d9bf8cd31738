/*
 * Shows a centered 280dp-wide dialog built from dialog_add_hint, with a message, an OK button and
 * a cancel button, each label replaceable through fluent setters after construction. Either button
 * calls the matching OnClickListener method, if one is set, and then dismisses. Closing the dialog
 * another way, such as a back press, calls neither callback.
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

public class AddTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    TextView desTextView;
    TextView okTextView;
    TextView cancelTextView;
    private OnClickListener onClickListener;

    public AddTipsDialog setOkButtonText(String text) {
        // Null or empty text keeps the layout's label; the message and cancel setters follow the
        // same rule.
        if (!TextUtils.isEmpty(text)) {
            okTextView.setText(text);
        }
        return this;
    }

    public AddTipsDialog setDesMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            desTextView.setText(message);
        }
        return this;
    }

    public AddTipsDialog setCancelButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelTextView.setText(text);
        }
        return this;
    }

    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AddTipsDialog(Context context) {
        // Defaults to myDialogTheme; the other constructors take a theme or cancel settings, but
        // all of them end in init.
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

        init();
    }

    /**
     * Outside-touch cancel is not changed here, so the theme's setting applies.
     */
    private void init() {
        setContentView(R.layout.dialog_add_hint);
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

        // Both buttons share this dialog as their click handler and are told apart by id in
        // onClick.
        findViewById(R.id.bt_cancel).setOnClickListener(this);


        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);

        okTextView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                if (onClickListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    onClickListener.onOk();
                }
                dismiss();
                break;
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
