package com.quaneren.phonelocation.activity;

import android.content.Intent;

import com.quaneren.phonelocation.MainActivity;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.dialog.ProtocolDialog;
import com.quaneren.phonelocation.util.SharePreferenceUtils;

/**
 * Opened after a login while the agreement is unread: the agreement with its consent box; OK
 * stores the consent and opens the main screen.
 */
public class AgreementAndPrivacyActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("用户协议和隐私政策");
        ProtocolDialog dialog = new ProtocolDialog(this, true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SharePreferenceUtils.put("is_read_protocol", true);
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }
}
