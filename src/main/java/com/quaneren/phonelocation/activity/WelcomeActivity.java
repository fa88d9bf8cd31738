/*
 * Splash screen that, on first launch, asks the user to agree to the protocol before doing
 * anything else, then initialises the SDKs and decides where to go. With cached credentials it
 * starts a background login whose AutoLoginEvent arrives through EventBus; without them it goes
 * straight to the login path. Both paths post a message to the main-thread handler, delayed so the
 * splash lasts about 1500 ms from mTime. The handler opens MainActivity only after a successful
 * login and LoginActivity otherwise. The back key is ignored, so the screen ends only through the
 * handler or a refused protocol.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushCollectControl;

import com.quaneren.phonelocation.MainActivity;
import com.quaneren.phonelocation.MyApplication;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.quaneren.phonelocation.bean.eventbus.AutoLoginEvent;
import com.quaneren.phonelocation.dialog.FirstProtocolDialog;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.util.PublicUtil;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Objects;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Start time of the splash wait, set in autoLogin; both delay calculations measure from it.
     */
    private long mTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        initView();
        // The stored flag defaults to false, so the first launch shows the protocol dialog and SDK
        // setup waits for consent.
        if (!(boolean) SharePreferenceUtils.get("is_read_protocol", false)) {
            showPermissionDialog();
        } else {
            autoLogin();
        }

    }

    protected void initView() {
        // Registered before autoLogin can start a login, so the AutoLoginEvent reply has a
        // subscriber.
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersionName.setText("V" + PublicUtil.getVersionName());
        ImageView ivIcon = findViewById(R.id.ivIcon);
        // requireNonNull throws if the app info cannot be read, which stops the screen instead of
        // passing null on.
        ivIcon.setImageResource(Objects.requireNonNull(PublicUtil.getAppInfo()).applicationInfo.icon);
    }

    /**
     * Runs only after protocol consent, given now or on an earlier launch, so no SDK is
     * initialised before the user agrees.
     */
    private void autoLogin() {
        /**
         * 初始化bugly
         */
        Context context = MyApplication.getAppContext().getApplicationContext();
        // 第三个参数为SDK调试模式开关，发布时设置为false。
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);

        MyApplication.getAppContext().initMap();
        /**
         * 极光统计：关闭 mac、imei、imsi 的收集
         */
        JPushCollectControl collect = new JPushCollectControl.Builder()
                .mac(false)
                .imei(false)
                .imsi(false)
                .build();
        // Collection limits are set before the push SDK's init call below.
        JPushInterface.setCollectControl(getApplicationContext(), collect);

        //极光数据统计授权
        JCollectionAuth.setAuth(getApplicationContext(), true);

        JPushInterface.init(getApplicationContext()); //初始化JPush

        UMConfigure.init(getApplicationContext(), PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("APP_MARKET"), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);

        mTime = System.currentTimeMillis();
        String accountStr = CacheUtils.getUserPassword().getUserName();
        String pwdStr = CacheUtils.getUserPassword().getPassword();
        // Auto-login needs both a non-empty name and a non-empty password; otherwise the user is
        // sent to the login screen.
        if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(pwdStr)) {
            //说明账号密码已经保存，自动登录
            WelecomeInterface.Login(accountStr, pwdStr);
        } else {
            /**
             * 用户名或密码为空时跳转登录页
             */

            long delay = 1500 - (System.currentTimeMillis() - mTime);
            // mTime was just set, so the delay is close to 1500 ms. Clearing pending what=0
            // messages first keeps only one navigation queued.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay < 0 ? 0 : delay);

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        // Pads the splash to 1500 ms from mTime. A reply after 400 ms waits 1100 ms more; after
        // 2000 ms, delay is -500 and the message is sent at once.
        long delay = 1500 - (System.currentTimeMillis() - mTime);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = event;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delay < 0 ? 0 : delay);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what=0 means there are no saved credentials; what=1 carries the login result in
                // obj.
                case 0:
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    AutoLoginEvent event = (AutoLoginEvent) msg.obj;
                    // A null or failed event falls back to the login screen, so the user can still
                    // sign in by hand.
                    if (event != null && event.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showPermissionDialog() {
        FirstProtocolDialog dialog = new FirstProtocolDialog(this)
                .setListener(new FirstProtocolDialog.ProtocolClickListener() {
                    @Override
                    public void onConsent() {
                        // Saving the flag first means later launches skip the dialog and go
                        // straight to autoLogin.
                        SharePreferenceUtils.put("is_read_protocol", true);
                        autoLogin();
                    }

                    @Override
                    public void onReject() {
                        // Refusing closes the splash without initialising anything.
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A queued navigation message must not open the next screen from a destroyed splash.
        handler.removeCallbacksAndMessages(null);
    }
}
