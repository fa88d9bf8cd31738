/*
 * Collects a friend's phone number and an optional remark, validates the number, and sends a
 * friend request through FriendInterface. The reply comes back asynchronously as a
 * DialogRequestFriendEvent on the default EventBus and is delivered on the main thread to
 * requestFriend. requestFriend then takes one of three paths: not installed, a success prompt, or
 * an error toast. The dialog registers with the bus in init and unregisters in onDismiss, so it
 * receives replies from construction until dismissal.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.FriendInterface;
import com.quaneren.phonelocation.bean.eventbus.DialogRequestFriendEvent;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context context;
    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private OnClickListener onClickListener;
    /**
     * Optional number to prefill; null when a theme-id constructor is used.
     */
    private String phone;
    private TextView tvNotInstall;
    private TextView tvCancel;

    public AddFriendDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AddFriendDialog(Context context, String phone) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        this.phone = phone;
        init();
    }

    public AddFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddFriendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

        init();
    }

    private void init() {
        setContentView(R.layout.dialog_friend_append);
        // This registration must pair with the unregister in onDismiss; setOnDismissListener(this)
        // just below wires that up.
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            //宽度
            lp.width = FirstProtocolDialog.getScreenWidth(context) - DensityUtil.dp2px(48);
            //高度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        findViewById(R.id.btAdd).setOnClickListener(this);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        etPhone.setText(phone);
        // With a number prefilled, focus jumps to the remark field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAdd:
                // Checks run in order: empty, then format by AppValidationMgr.isPhone, then the
                // cached login user name; the first failure shows an error or toast and returns
                // without sending.
                String phoneNumber = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    etPhone.setError("请输入朋友手机号码");
                    return;
                }
                if (!AppValidationMgr.isPhone(phoneNumber)) {
                    etPhone.setError("请输入正确的手机号码");
                    return;
                }
                if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
                    T.showShort(context, "不能添加自己为好友！");
                    return;
                }
                // Nothing waits here; the dialog stays open until the event handler decides.
                FriendInterface.dialogRequestFriend(new RequestFriendDto().setOtherUserName(phoneNumber)
                        .setFriendRemark(etName.getText().toString().trim()));
                break;
            case R.id.tvCancel:
               dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(DialogRequestFriendEvent event) {
        // Code 101 shows tvNotInstall, tells the listener through notInstall and closes; any other
        // code falls through to the success check.
        if (event.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
            if (onClickListener != null) {
                onClickListener.notInstall();
            }
            dismiss();
        } else {
            tvNotInstall.setVisibility(View.GONE);
            // Success shows the prompt and closes the dialog. A failure shows the server's message
            // and leaves the dialog open, so the user can retry.
            if (event.isSucces()) {
                showAddFriendPrompt();
                dismiss();
            } else {
                T.showShort(context, event.getMsg());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the success path, the 101 path and the cancel button,
        // so no later event reaches a closed dialog.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Built on the caller's context, so it stays visible after this dialog dismisses; its button
     * only closes it.
     */
    private void showAddFriendPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("对方需下载安装APP且授权同意被定位才能定位，好友请求发送成功。");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    public interface OnClickListener {
        void onOk();
        void notInstall();
    }
}
