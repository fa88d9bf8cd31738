/*
 * Logs a user in with a phone-number username and a password. initView registers for EventBus and
 * builds the views, including the agreement text with clickable spans. It then fills in the saved
 * credentials and logs in automatically when both are present. onLogin validates the input, and
 * login() shows progress and sends the request. The LoginResponseBean arrives on the main thread
 * in loginEventBus. On result code "0" it opens the agreement screen or the main screen and
 * finishes; otherwise it shows the server's message.
 */
package com.quaneren.phonelocation.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneren.phonelocation.MainActivity;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.LoginInterface;
import com.quaneren.phonelocation.net.LoginResponseBean;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.SoftInputUtils;
import com.quaneren.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {
	
	private TextView login_btn;
	private EditText username_edt;
	private EditText password_edt;
	
	private CheckBox checkBox;
	private TextView tvAgreement;
	
	private String username;
	private String password;
	private TextView register;
	
	@Override
	protected int layoutId() {
		return R.layout.activity_login;
	}
	
	@Override
	protected void initView() {
		// Must come before initData, because initData may start a login whose reply is delivered
		// through EventBus.
		EventBus.getDefault().register(this);
		setTitle("登录");
		initViews();
		initData();
	}
	
	private void initData() {
		username = CacheUtils.getUserPassword().getUserName();
		password = CacheUtils.getUserPassword().getPassword();
		username_edt.setText(username);
		password_edt.setText(password);
		// Auto-login still goes through every check in onLogin, including the network check and
		// the agreement checkbox.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			onLogin();
		}
	}
	
	private void initViews() {
		username_edt = findViewById(R.id.account_edt);
		password_edt = findViewById(R.id.pwd_edt);
		login_btn = findViewById(R.id.ivLogin);
		register = findViewById(R.id.tvRight);
		checkBox = findViewById(R.id.cb_protocol);
		
		login_btn.setOnClickListener(this);
		register.setOnClickListener(this);
		
		tvAgreement = findViewById(R.id.tvAgreement);
		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append("登录即表示您已阅读并同意《用户协议》和《隐私政策》");
		
		ClickableSpan span1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(context, AgreementActivity.class));
			}
		};
		ClickableSpan span2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(context, ProtocolActivity.class));
			}
		};
		// The offsets are character indices into the 25-character text: 12 to 18 covers 《用户协议》
		// (indices 12–17) and 19 to the end covers 《隐私政策》 (indices 19–24). Editing the text means
		// recomputing them.
		str.setSpan(span1, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(span2, 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAgreement.setText(str);
		
		// The colour spans are added after the first setText, so the second setText below is what
		// displays them.
		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tvAgreement.setText(str);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ivLogin:
				onLogin();
				break;
			case R.id.tvRight:
				startActivity(new Intent(this,RegisterActivity.class));
				break;
			case R.id.tvProtocol:
				startActivity(new Intent(this,ProtocolActivity.class));
				break;
		}
		
	}
	
	
	/**
	 * Checks run in order and stop at the first failure with a message: network, checkbox,
	 * non-empty fields, both lengths at least 6, password at most 16, phone-format username, and
	 * no special characters in the password. For example, username "12345" stops at
	 * username_length_fail. The trimmed values overwrite the fields that login() sends.
	 */
	private void onLogin() {
		if (!NetUtil.isNetWorkAvailable(this)) {
			T.showShort(this,"请链接网络");
			return;
		}
		if (!checkBox.isChecked()) {
			T.showShort(this,"请您勾选已阅读并同意《用户协议》和《隐私政策》");
			return;
		}
		username = username_edt.getText().toString().trim();
		password = password_edt.getText().toString().trim();
		
		if (TextUtils.isEmpty(username)) {
			T.showShort(this,getString(R.string.username_null));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			T.showShort(this,getString(R.string.password_null));
			return;
		}
		if (username.length() < 6) {
			T.showShort(this,getString(R.string.username_length_fail));
			return;
		}
		if (password.length() < 6) {
			T.showShort(this,getString(R.string.password_length_fail));
			return;
		}
		if (password.length() > 16) {
			T.showShort(this,getString(R.string.confirm_password_max_length_fail));
			return;
		}
		if (!AppValidationMgr.isPhone(username)) {
			T.showShort(this,getString(R.string.username_input_fail));
			return;
		}
		
		if (AppValidationMgr.hasSpecialCharacter(password)) {
			T.showShort(this,getString(R.string.password_input_fail));
			return;
		}
		login();
	}
	
	private void login() {
		SoftInputUtils.hideSoftInput(this);
		showProgress();
		// The result is not returned here; it arrives later in loginEventBus.
		LoginInterface.Login(username,password);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void loginEventBus(LoginResponseBean vo){
		// Success requires a non-null head with result code "0"; a null head shows no message and
		// only closes the progress indicator.
		if(vo.getHead() != null && "0".equals(vo.getHead().getResultCode())){
			
			//是否已阅读用户协议和隐私政策,未读的话弹出用户协议和隐私政策
			boolean isReadProtocol = (boolean) SharePreferenceUtils.get("is_read_protocol",false);
			// The flag defaults to false, so until it is stored the user is sent to the agreement
			// screen instead of the main screen.
			if(!isReadProtocol){
				startActivity(new Intent(this, AgreementAndPrivacyActivity.class));
			}else{
				startActivity(new Intent(this, MainActivity.class));
			}
			// Finishing on success removes the login screen, so Back does not return to it.
			finish();
		}else if(vo.getHead() != null){
			T.showShort(this,vo.getHead().getResultMsg());
			
			// The password field is cleared only when the message matches this exact text.
			if("用户名或密码错误".equals(vo.getHead().getResultMsg())){
				password_edt.setText(null);
			}
		}
		// Runs on every reply, so progress closes on both success and failure.
		hideProgress();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
