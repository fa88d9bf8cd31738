/*
 * Collects a phone number, password, confirmation and, when the server requires it, an SMS code,
 * then submits a registration and closes on success. The work is asynchronous: RegisterInterface
 * calls send the requests, and the replies come back as EventBus events handled on the main
 * thread. For that reason the activity registers with the bus in initView before loading the
 * config, and unregisters in onDestroy. The config reply sets isNeedVerification, which decides
 * both whether the code row is shown and which register call loadRegister makes. The send button
 * is disabled while a code request is out and during the countdown, and is enabled again on
 * failure or when the countdown ends.
 */
package com.quaneren.phonelocation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.quaneren.phonelocation.bean.eventbus.ConfigEvent;
import com.quaneren.phonelocation.bean.eventbus.SendSMSEvent;
import com.quaneren.phonelocation.net.RegisterResponseBean;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.util.SoftInputUtils;
import com.quaneren.phonelocation.util.T;
import com.quaneren.phonelocation.wiget.XEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private XEditText username_edt;//手机号
    private XEditText password_edt;//密码
    private XEditText confirm_edt;//确认密码
    private TextView tvLogin;//登录
    private TextView register;//注册
    private TextView tvProtocol;

    private CheckBox checkBox;
    private String username, password, confirmPwd;//用户名 密码 确认密码
    private ProgressDialog loadingDialog;// 加载对话框
    private EditText etVerification;//验证码输入
    private TextView tvSend;//获取验证码按钮
    /**
     * Kept current by the text watcher on etVerification. It stays null until the user types,
     * which TextUtils.isEmpty treats as empty.
     */
    private String verificationCode;//手机验证码
    private TextView tvAgreement;//协议
    /**
     * Stays false until the config reply says otherwise. With no network or a null config event,
     * the code row stays hidden and registration uses the plain password call.
     */
    private boolean isNeedVerification;//是否需要验证码 全局变量
    /**
     * Runs for 90 seconds in 1-second ticks after a code has been sent. Each tick shows the whole
     * seconds left (45300 ms shows 45) and keeps the button disabled, and onFinish restores it.
     * The timer is started only from sendSMSEvent on success and is cancelled in onDestroy.
     */
    CountDownTimer countDownTimer = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSend.setEnabled(false);
            tvSend.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            tvSend.setEnabled(true);
            tvSend.setText("发送验证码");
        }


    };

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Registration must come before getConfig so the ConfigEvent reply has a subscriber.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initViews();

        //能否链接网络
        getConfig();


    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvLogin = findViewById(R.id.tvLogin);
        register = findViewById(R.id.tvRegister);
        tvProtocol = findViewById(R.id.tvProtocol);
        checkBox = findViewById(R.id.cb_protocol);


        register.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);


        // Hidden until loadConfigsEvent decides; the row is shown only when the config requires a
        // code.
        findViewById(R.id.llVerificationCode).setVisibility(View.GONE);
        etVerification = findViewById(R.id.etSmsCode);
        tvSend = findViewById(R.id.tvGetSmsCode);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for empty input first, then the phone format with AppValidationMgr.
                // Either failure returns before the button is disabled.
                if (TextUtils.isEmpty(username_edt.getText().toString().trim())) {
                    Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppValidationMgr.isPhone(username_edt.getText().toString().trim())) {
                    T.showShort(context, getResources().getString(R.string.username_input_fail));
                    return;
                }
                //调用接口
                tvSend.setEnabled(false);
                // The button stays disabled until sendSMSEvent reports back: on success the
                // countdown keeps it off, and a failure or a null event enables it again.
                RegisterInterface.getVerificationCode(new SendSmsCodeDto(username_edt.getText().toString().trim()));

            }
        });
        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed code on every edit, so register() reads the latest value
                // without touching the field.
                verificationCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvAgreement = findViewById(R.id.tvAgreement);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("注册即表示您已阅读并同意《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, AgreementActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, ProtocolActivity.class);
                startActivity(intent);
            }
        };

        // Indices 12 to 18 cover the first bracketed title and leave out the joining character at
        // index 18; 19 to the end covers the second title. Each span opens a different screen.
        sb.setSpan(clickableSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(clickableSpan1, 19, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(sb);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 19, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after the colour spans are added so the displayed text carries
        // them too.
        tvAgreement.setText(sb);
    }


    /**
     * 获取注册配置
     */
    private void getConfig() {
        // With no network the progress dialog is never shown and the config is never requested, so
        // the code row stays hidden.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "无法连接网络，请退出重新进入。");
            return;
        }
        showProgress();
        RegisterInterface.loadConfigs();

    }

    /***
     * 处理注册配置返回的信息
     *
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loadConfigsEvent(ConfigEvent event) {
        // Hides the progress shown by getConfig and enables the send button in every case,
        // including a null event.
        hideProgress();
        if (event != null) {
            isNeedVerification = event.isNeedVerificationCode();
        }
        tvSend.setEnabled(true);
        findViewById(R.id.llVerificationCode).setVisibility(isNeedVerification ? View.VISIBLE : View.GONE);
    }

    /**
     * 发送验证码结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSMSEvent(SendSMSEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                // The button stays disabled; the timer's ticks keep it off for the full 90
                // seconds.
                countDownTimer.start();
            } else {
                tvSend.setEnabled(true);
                if (!TextUtils.isEmpty(event.getMsg())) {
                    Toast.makeText(this, "" + event.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            tvSend.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views wired with setOnClickListener(this) in initViews; any other id
        // falls through.
        switch (v.getId()) {
            case R.id.tvLogin:
                finish();
                break;
            case R.id.tvRegister:
                register();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, AgreementActivity.class));
                break;

        }
    }

    /***
     * 注册
     */
    private void register() {
        // Checks run in a fixed order, and the first failure shows its message and returns. The
        // order is: network, agreement box, empty phone, the code (only when required, and it must
        // be exactly 4 characters), empty passwords, 6 to 16 characters for each password, phone
        // format, special characters, and finally equality. For example, "abc12" stops at the
        // length check with an error on the password field.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        if (!checkBox.isChecked()) {
            T.showShort(this, "请您勾选已阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        //验证 通过则调用注册接口
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_null));
            username_edt.setError(getString(R.string.username_null));
            return;
        }
        if (isNeedVerification) {
            if (TextUtils.isEmpty(verificationCode)) {
                T.showShort(this, "请输入验证码");
                return;
            }
            // Rejects any code whose length is not 4, such as a 6-digit code.
            if (!TextUtils.isEmpty(verificationCode) && verificationCode.length() != 4) {
                T.showShort(this, "验证码错误");
                return;
            }
        }

        if (TextUtils.isEmpty(password)) {
            password_edt.setError(getString(R.string.password_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            confirm_edt.setError(getString(R.string.confirm_password_fail));
            return;
        }
        if (password.length() < 6) {
            password_edt.setError(getString(R.string.password_length_fail));
            return;
        }
        if (password.length() > 16) {
            password_edt.setError(getString(R.string.confirm_password_max_length_fail));
            return;
        }
        if (confirmPwd.length() < 6) {
            confirm_edt.setError(getString(R.string.confirm_password_min_length_fail));
            return;
        }
        if (confirmPwd.length() > 16) {
            confirm_edt.setError(getString(R.string.confirm_password_max_length_fail));
            return;
        }
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_input_fail));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_input_fail));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_fail));
            return;
        }

        // Equality is checked last, so a mismatch is reported only after both passwords pass every
        // format check.
        if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        }
        loadRegister();

    }

    /**
     * 调取注册接口
     */
    private void loadRegister() {
        // The loading dialog shown here is dismissed only in registerEventBus, when the server
        // reply arrives.
        SoftInputUtils.hideSoftInput(this);
        loadingDialog.show();
        // The config flag chooses the call: the SMS variant sends the stored code along with the
        // credentials.
        if (isNeedVerification) {

            RegisterInterface.registerBySmsCode(username, password, verificationCode);
        } else {
            RegisterInterface.loadRegister(username, password);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating tvSend after the activity is
        // gone.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据包名获取版本名
     */

    private String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean responseBean) {
        loadingDialog.dismiss();
        // Result code "0" means success, which closes this screen and returns to the one that
        // opened it. The constant comes first in equals, so a null code goes to the failure
        // branch, which shows the server's message.
        if ("0".equals(responseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            //注册失败
            T.showShort(this, responseBean.getHead().getResultMsg());
        }
    }


}
