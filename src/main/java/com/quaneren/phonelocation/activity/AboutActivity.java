/*
 * Shows an about screen with the app icon, name and version, plus links to the user agreement and
 * privacy policy screens. A customer-service contact from the CUSTOMER_SERVICE_QQ metadata key is
 * shown and opens a chat via AppPhoneMgr. That contact is hidden when the key is blank.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.util.AppPhoneMgr;
import com.quaneren.phonelocation.util.PublicUtil;

import java.util.Objects;

/**
 * Description: 关于产品
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        TextView tvVersion = findViewById(R.id.tvVersionName);
        //显示应用程序图标
        ImageView ivIcon = findViewById(R.id.ivIcon);
        // requireNonNull makes a null result from getAppInfo throw here instead of failing on
        // applicationInfo.
        ivIcon.setImageResource(Objects.requireNonNull(PublicUtil.getAppInfo()).applicationInfo.icon);
        TextView tvAppName = findViewById(R.id.tvAppName);
        //显示应用程序名称
        tvAppName.setText(PublicUtil.getAppName());
        findViewById(R.id.ivReturn).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.llUserAgreement).setOnClickListener(v -> {
            startActivity(new Intent(context, AgreementActivity.class));
        });
        findViewById(R.id.llPrivacyPolicy).setOnClickListener(v -> {
            startActivity(new Intent(context, ProtocolActivity.class));
        });

        String qq = PublicUtil.metadata("CUSTOMER_SERVICE_QQ");
        ((TextView) findViewById(R.id.tvQQ)).setText(qq);
        // A null, empty or whitespace-only value hides the contact view, so its click handler is
        // never reached with a blank value.
        findViewById(R.id.tvQQ).setVisibility(qq == null || qq.trim().equals("") ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvQQ).setOnClickListener(v -> {
            AppPhoneMgr.openQQMessage(context, qq);
        });

        // If the version lookup throws, the error is logged and the label keeps its layout text.
        // With versionName 2.1.0 the label reads "V 2.1.0".
        try {
            tvVersion.setText("V " + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the installed package with no flags; only versionName is read.
     */
    private String getVersionName(Context context, String packageName) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        return packageInfo.versionName;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }


}
