/*
 * A dialog that shows the protocol page in a JavaScript-enabled WebView, centered at 280dp wide
 * and full window height, with the app name as its title. Passing true to the two-argument
 * constructor shows a consent checkbox row and an OK button; the OK button's enabled state follows
 * the checkbox. The one-argument form hides both, leaving a read-only view. The WebView gets a
 * bridge object built from the app name and two manifest metadata values. Pressing OK calls the
 * optional listener's onOk, then dismisses.
 */
package com.quaneren.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.AgreementActivity;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.PublicUtil;

/**
 * 功能描述：用户隐私协议
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private AppCompatCheckBox checkBox;
    private Context context;
    /**
     * Defaults to false, so the one-argument constructor hides the checkbox row and the OK button.
     */
    private boolean isCheckBoxShow = false;

    private OnClickListener listener;//监听回调

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onCancel();

        void onOk();
    }

    //isCheckBoxShow为true时显示同意勾选框和确定按钮
    public ProtocolDialog(Context context, boolean isCheckBoxShow) {
        super(context, R.style.myDialogTheme);
        // Must be assigned before init, because init reads it once to set the visibility of the
        // checkbox row and the OK button.
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        init();
    }

    public ProtocolDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // The width is a fixed DensityUtil.dp2px(280) regardless of screen size; the height
            // fills the window.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        Button btOk = findViewById(R.id.bt_ok);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(PublicUtil.getAppName());
        btOk.setOnClickListener(this);
        // The button is hidden along with the checkbox row, so with the flag false nothing in this
        // dialog calls the listener.
        btOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        checkBox = findViewById(R.id.cbProtocol);
        //添加选中样式变化时候的监听
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // This fires only on changes, so the button's enabled state before the first tick
                // comes from the layout.
                btOk.setEnabled(isChecked);
            }
        });

        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The page's scripts see this object under the name DuanZiObject and can read the app name
        // and the two metadata values through it.
        webView.addJavascriptInterface(new AgreementActivity.JsInterface(context, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME"),
                PublicUtil.metadata("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        //设置适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        // JavaScript must be on for the page to use the bridge registered above; DOM storage and
        // database support are also enabled for its scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //加载链接
        webView.loadUrl("https://service.example/static/location_protocol.html");
    }


    @Override
    public void onClick(View view) {
        // bt_ok is the only view given this listener in init, so it is the only case handled.
        switch (view.getId()) {
            case R.id.bt_ok:
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
        }

    }
}
