/*
 * Shows the privacy policy page in a WebView with JavaScript on. The page gets the app name,
 * company name and customer-service QQ both as URL query values and through a JavaScript bridge.
 * onCreate sets the title and back button, then calls initView itself.
 */
package com.quaneren.phonelocation.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私政策");
        showBack();
        initView();

    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();

        // Reuses AgreementActivity's bridge class. Page scripts reach it under the name given on
        // the next line, which works only because JavaScript is enabled below.
        AgreementActivity.JsInterface jsInterface = new AgreementActivity.JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("CUSTOMER_SERVICE_QQ"));
        webView.addJavascriptInterface(jsInterface, "DuanZiObject");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String url = "https://privacy.example/phonelocation_info.html";
        // The query carries the same three values as the bridge, plus fixed address and phone
        // fields.
        url = url + "?n=" + PublicUtil.getAppName() + "&gs=" + PublicUtil.metadata("COMPANY_NAME") + "&qq=" + PublicUtil.metadata("CUSTOMER_SERVICE_QQ")
                + "&dz=示例市示例区示例路1号示例大厦101&dh=10000000000";
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity, but the call still falls through to super rather than
        // returning true.
        if (menuItem.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

}
