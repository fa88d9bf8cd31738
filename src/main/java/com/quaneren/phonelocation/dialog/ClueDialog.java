/*
 * Shows a centered 280dp-wide dialog built from dialog_clue, where the user enters a contact and a
 * clue, and checks both before closing. OK requires a non-blank contact first, then a non-blank
 * clue. Each missing field gets its own short toast and keeps the dialog open; when both pass, the
 * dialog shows the clueSucceed message and dismisses. Cancel just dismisses.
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.DensityUtil;

public class ClueDialog extends Dialog implements View.OnClickListener {
    public static final String PHONE_LIST_FILE_NAME = "phoneListFileName";
    private Context context;

    private AppCompatEditText etContact;
    private AppCompatEditText etClue;


    public ClueDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public ClueDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected ClueDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_clue);
        // etContact and etClue must be bound here, because onClick reads them on every OK press.
        etContact = findViewById(R.id.etPhone);
        etClue = findViewById(R.id.llPhoneContainer);
        // Outside taps do not close it, so closing needs Cancel or back.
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
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Text is trimmed first, so input of only spaces counts as empty; for example, two
                // spaces in the contact field give the contact toast without checking the clue.
                if (!TextUtils.isEmpty(etContact.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(etClue.getText().toString().trim())) {
                        // LENGTH_LONG for success, short for the two validation messages.
                        Toast.makeText(context, context.getString(R.string.clueSucceed), Toast.LENGTH_LONG).show();
                        dismiss();
                    }else {
                        Toast.makeText(context, "请输入线索内容", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, "请输入联系方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }

}
