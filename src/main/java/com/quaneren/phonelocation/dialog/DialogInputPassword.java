/*
 * A password prompt built on AlertDialog with a masked EditText. The 确定 button gets its real click
 * handler only in show, after the button exists.
 */
package com.quaneren.phonelocation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for the account's password. 确定 hands it on and leaves closing the dialog to the listener.
 */
public class DialogInputPassword extends AlertDialog {
    private final EditText editText;
    private OnPasswordListener listener;

    public interface OnPasswordListener {
        void onPassword(String password, DialogInputPassword dialog);
    }

    public DialogInputPassword(Context context) {
        super(context);
        setTitle("输入密码");
        editText = new EditText(context);
        editText.setHint("请输入帐号的密码");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setView(editText);
        // A null listener still makes the dialog create the button; its handler is replaced in
        // show.
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    public DialogInputPassword setListener(OnPasswordListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // getButton returns the button only once the dialog is shown. A View click listener set
        // here replaces the default one, which would dismiss the dialog.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            // Without a listener, 确定 does nothing and the dialog stays open.
            if (listener != null) {
                listener.onPassword(editText.getText().toString().trim(), this);
            }
        });
    }
}
