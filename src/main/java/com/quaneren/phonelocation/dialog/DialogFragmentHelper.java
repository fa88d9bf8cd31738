/*
 * Builds and shows a plain AlertDialog with one EditText prefilled with the given text and hint,
 * and reports the entry to a callback.
 */
package com.quaneren.phonelocation.dialog;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class DialogFragmentHelper {

    public interface IDialogResultListener<T> {
        void onDataResult(T result);
    }

    /**
     * A dialog with one text field; 确定 hands the trimmed text on.
     */
    public static void showEditTextDialog(Activity activity, String title, String text, String hint, IDialogResultListener<String> listener) {
        EditText editText = new EditText(activity);
        editText.setText(text);
        editText.setHint(hint);
        // 取消 has no listener, so it only closes the dialog and the callback never runs; 确定 may
        // hand on an empty string.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", (dialog, which) -> listener.onDataResult(editText.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }
}
