/*
 * Lets a logged-in user send a friend request by phone number with an optional remark. Input is
 * checked locally, and non-VIP users are sent to the payment screen instead. Otherwise the request
 * goes through FriendInterface. Its result arrives as an ApiResponse event on the default
 * EventBus, which this activity listens to from initView until onDestroy.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.FriendInterface;
import com.quaneren.phonelocation.dialog.DialogTextViewBuilder;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.dto.RequestFriendDto;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity {
    private AppCompatEditText etPhone;
    private AppCompatEditText etName;//备注

    /**
     * Entry point that prefills the phone field from the "phone" extra.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("添加朋友");
        showBack();
        String phone = getIntent().getStringExtra("phone");
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etPhone.setText(phone);
        // With a prefilled number only the remark is left to type, so focus moves to that field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }

        findViewById(R.id.tvAddFriend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order: empty input, phone format, own number from the cached login, then
        // VIP status. The first failure shows a toast or opens PayActivity and stops.
        if (v.getId() == R.id.tvAddFriend) {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入关注对象的手机号码");
                return;
            }
            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, "用户名只能输入手机号码");
                return;
            }

            if (phone.equals(CacheUtils.getLoginData().getUserName())) {
                T.showShort(this, "不能添加自己为好友");
                return;
            }
            if (!AppValidationMgr.isVIP()) {
                context.startActivity(new Intent(context, PayActivity.class));
                return;
            }
            // The remark is trimmed like the phone and may be empty.
            FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(phone)
                    .setFriendRemark(etName.getText().toString().trim()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // The "firstFree" flag, suffixed with the logged-in user name, is set on every response,
        // including failures and code 101.
        SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
        // Code 101 opens a dialog saying the other person must install and register the app first.
        // Any other code shows a success text or the server message, and only success closes the
        // screen.
        if (response.getCode() != 101) {
            Toast.makeText(context, response.success() ? "发送请求成功" : response.getMessage(), Toast.LENGTH_LONG).show();
            hideKeyboard();
            if (response.success()) {
                finish();
            }
        } else {
            new DialogTextViewBuilder.Builder(context, "温馨提示", "添加关注后才能定位，请先让对方下载安装，并注册本APP软件", "知道了").build(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }
}
