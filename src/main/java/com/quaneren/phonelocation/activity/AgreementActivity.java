/*
 * Loads the agreement page into the layout's WebView and gives the page's script a bridge object.
 * From that object the script reads the app name, the company name and the customer service QQ.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.PublicUtil;

/**
 * Shows the user agreement page in a WebView.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("用户协议");
        showBack();
        WebView webView = findViewById(R.id.webView);
        // The bridge below can only be called from script, so JavaScript has to be on.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the bridge under the name DuanZiObject, so that string must match what
        // the page's script calls; the three values are read once, here.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"),
                PublicUtil.metadata("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        webView.loadUrl("https://service.example/static/location_protocol.html");
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    /**
     * What the agreement and privacy pages read from the app: its name, the company and the
     * customer service QQ.
     */
    public static class JsInterface {
        private final String appName;
        private final String companyName;
        private final String qq;

        public JsInterface(Context context, String appName, String companyName, String qq) {
            this.appName = appName;
            this.companyName = companyName;
            this.qq = qq;
        }

        /**
         * Only methods with this annotation are visible to the page's script.
         */
        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getQQ() {
            return qq;
        }
    }
}
