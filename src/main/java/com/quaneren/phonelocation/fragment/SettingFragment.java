/*
 * Settings screen: it inflates the layout, routes taps on its rows through onClick, shows the
 * cached user name, and manages a location-sharing switch and a save-history checkbox. The server
 * calls (read sharing, set sharing, delete account) each run on a new Thread with a blocking
 * CommonApiService call, then post back to the UI thread to hide progress, show an error toast or
 * update state. isSwitch holds the sharing state last confirmed by the server, and setSwitch draws
 * it, so the view fields must be bound before any answer arrives. Logging out and a successful
 * account deletion both end in logout, which clears cached credentials and location before opening
 * LoginActivity.
 */
package com.quaneren.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.quaneren.phonelocation.LocationJpushManager;
import com.quaneren.phonelocation.MyApplication;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.AboutActivity;
import com.quaneren.phonelocation.activity.AgreementActivity;
import com.quaneren.phonelocation.activity.FeedbackActivity;
import com.quaneren.phonelocation.activity.LoginActivity;
import com.quaneren.phonelocation.activity.ProtocolActivity;
import com.quaneren.phonelocation.dialog.DialogInputPassword;
import com.quaneren.phonelocation.dialog.DialogTextViewBuilder;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.quaneren.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.quaneren.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.T;

/**
 * 设置Fragment
 */

public class SettingFragment extends BaseFragment {

    private View protocolRelative;
    private View aboutRelative;
    private View btLogout;
    private AppCompatCheckBox cbSaveHistory;
    private ImageView ivTrackSwitch;
    /**
     * Sharing state as last reported or confirmed by the server; it is false until
     * requestGetShareApi answers and is flipped only after a successful set request.
     */
    private boolean isSwitch;
    private TextView tvLocationStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached to container, wired by initView, then
        // returned for the fragment to host.
        View mView = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(mView);
        return mView;
    }

    /**
     * Binds views and listeners on the inflated layout. ivTrackSwitch and tvLocationStatus are
     * assigned before requestGetShareApi starts, because its answer calls setSwitch, which uses
     * them.
     */
    public void initView(View view) {
        ivTrackSwitch = view.findViewById(R.id.ivTrackSwitch);
        tvLocationStatus = view.findViewById(R.id.tvLocationStatus);
        cbSaveHistory = view.findViewById(R.id.radioButton);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        btLogout = view.findViewById(R.id.btLogout);

        // These rows use this fragment as their listener, so their taps are dispatched by view id
        // in onClick.
        protocolRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        btLogout.setOnClickListener(this);
        view.findViewById(R.id.tvPrivacy).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);


        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(CacheUtils.getUserPassword().getUserName());

        requestGetShareApi();

        view.findViewById(R.id.rl_logout_user).setOnClickListener(view1 -> logoutAccoutDialog());

        // 是否记录历史状态
        cbSaveHistory.setChecked((boolean) SharePreferenceUtils.get("is_save_history", true));
        // Every change is written at once under is_save_history; with nothing stored, the box
        // starts checked because the read above defaults to true.
        cbSaveHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharePreferenceUtils.put("is_save_history", isChecked);
            }
        });

        // Turning sharing off needs confirmation, and the dialog's first button sends false;
        // turning it on sends true at once. In both cases the switch only changes after the server
        // accepts.
        view.findViewById(R.id.ivTrackSwitch).setOnClickListener(view1 -> {
            if (isSwitch) {
                new DialogTextViewBuilder.Builder(context, "温馨提示", "是否关闭共享数据？\n关闭后，你的好友将不能查看你的位置信息", "是")
                        .twoButton("否")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                requestSetShareApi(false);
                            }
                        }).build(true);
            } else {
                requestSetShareApi(true);
            }

        });


    }

    // 获取共享数据
    private void requestGetShareApi() {
        // Progress stays visible until the UI-thread callback hides it.
        showProgress();

        new Thread(() -> {

            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            // The call blocks this worker thread; the user name comes from the cached login data.
            DataResponse<Boolean> response = service.isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));

            // A fragment that has left its activity drops the answer.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();

                // A null response means the request itself failed and gets a generic retry toast;
                // an unsuccessful response shows the server's message; only a success changes
                // isSwitch.
                if (null == response) {
                    T.showShort(getActivity(), "请求失败，请重试");
                } else if (!response.success()) {
                    T.showShort(getActivity(), response.getMessage());
                } else {
                    isSwitch = response.getData();
                    setSwitch();
                }

            });

        }).start();

    }

    // 设置共享数据
    final void requestSetShareApi(boolean isOpen) {
        // isOpen is sent to the server, and callers pass the opposite of isSwitch, so flipping
        // isSwitch on success matches what was sent. For example, with isSwitch true the user
        // confirms, false is sent, and on success isSwitch becomes false and the switch is redrawn
        // as off.
        showProgress();

        new Thread(() -> {

            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            ApiResponse response = service.setShareMyLocation(new SetSharingLocationDto(isOpen));

            // A fragment that has left its activity drops the answer.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();

                if (null == response) {
                    T.showShort(getActivity(), "请求失败，请重试");
                } else if (!response.success()) {
                    T.showShort(getActivity(), response.getMessage());
                } else {
                    isSwitch = !isSwitch;
                    setSwitch();
                }

            });

        }).start();
    }

    // 设置开关显示
    private void setSwitch() {
        // Chooses both the switch icon and the status text from isSwitch alone.
        ivTrackSwitch.setImageResource(isSwitch ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        tvLocationStatus.setText(isSwitch ? "（位置可被查看）" : "（位置不被查看）");
    }

    //注销账号：确认后输入密码，再请求服务器注销
    private void logoutAccoutDialog() {
        // Deletion takes two steps: this warning dialog, then, on its first button, a password
        // dialog whose entry is sent to the server.
        new DialogTextViewBuilder.Builder(context, "温馨提示", "账号注销后，该账号的所有相关信息将被删除，不能再恢复，请您严谨操作！", "注销")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        new DialogInputPassword(context).setListener((pwd, dialog) -> {
                            requestDeleteAccount(pwd, dialog);
                        }).show();
                    }
                }).build(false);
    }

    /**
     * The password dialog is passed along so that it is dismissed only after a successful
     * deletion; on failure it stays open for another try. No progress indicator is shown for this
     * request.
     */
    private void requestDeleteAccount(String pwd, DialogInputPassword dialog) {

        new Thread(() -> {

            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);

            ApiResponse response = service.deleteUserBySelf(new DeleteUserBySelfDto(pwd));

            // Handled through the activity kept in context, so a deleted account is logged out
            // even when this fragment has left its activity meanwhile.
            ((Activity) context).runOnUiThread(() -> {
                String msg = "请求失败，请重试";
                if (null == response) {
                    T.show(context, msg, Toast.LENGTH_SHORT);
                } else if (!response.success()) {
                    // An empty server message falls back to the generic retry text.
                    msg = null == response ? "" : response.getMessage();
                    T.show(context, msg.equals("") ? "请求失败，请重试" : msg, Toast.LENGTH_SHORT);
                } else {
                    msg = "注销成功，该账号已永久删除！";
                    T.show(context, msg, Toast.LENGTH_SHORT);
                    // After the success toast the dialog closes, and logout clears local state and
                    // opens the login screen.
                    dialog.dismiss();
                    //注销账号后，清理相关信息，退出应用，跳到登录界面
                    logout();
                }

            });
        }).start();

    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; ids not listed here fall through with no action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvPrivacy://隐私协议
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.protocolRelative://用户协议
                startActivity(new Intent(context, AgreementActivity.class));
                break;
            case R.id.aboutRelative://关于
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.btLogout://退出登录
                logoutDialog();
                break;
            case R.id.tvFeedback://意见反馈
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
        }
    }

    private void logoutDialog() {
        // The first button logs out; this dialog's second-button handler does nothing.
        new DialogTextViewBuilder.Builder(context, "退出", "是否退出登录", "是").twoButton("否").listener(new DialogTextViewBuilder.DialogOnClickListener() {

            @Override
            public void twoClick() {
            }

            @Override
            public void oneClick() {
                logout();
            }

        }).build(false);
    }

    /**
     * Shared by the logout dialog and by successful account deletion. It unregisters push, calls
     * exitApp, blanks the stored user name and password, resets the cached position to 0.0/0.0
     * with an empty address, and resets the save markers. Only then does it start LoginActivity
     * through context.
     */
    private void logout() {
        //退出登录，退出极光推送
        LocationJpushManager.unRegisterJpushManager(context, false);
        //退出应用
        MyApplication.exitApp();
        //清空账号密码
        CacheUtils.setUserNamePassword("", "");

        //清理用户的缓存位置信息
        CacheInteracter infoInteracter = new CacheInteracter(context);
        infoInteracter.setLatitude(0.0);
        infoInteracter.setLongitude(0.0);
        infoInteracter.setAddress("");

        SharePreferenceUtils.remove("save_time");
        SharePreferenceUtils.put("IS_FIRST_SAVE", true);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

}
