/*
 * Passes each intent it receives, both at creation and when the activity is reused, to a WeChat
 * API object built with the app id from the cached login config. For intents it handles, the API
 * calls onReq or onResp. onResp turns a pay result into a PayEvent on the default EventBus and
 * always closes the screen. Intents the API does not handle close the screen at once.
 */
package com.quaneren.phonelocation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaneren.phonelocation.bean.eventbus.PayEvent;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay's result screen: WeChat opens it with the result, which goes on to PayActivity as a
 * PayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent from now on, not the one the
        // activity was first started with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // handleIntent returns false for intents the SDK doesn't handle; in that case no callback
        // follows, so the screen is finished here.
        if (!WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", "")).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 counts as paid; the message is then a fixed success text, and otherwise it
            // is the SDK's errStr.
            boolean paid = baseResp.errCode == 0;
            // The type check above means this response came from a pay command, so it is read as a
            // PayResp to obtain its prepayId.
            EventBus.getDefault().post(new PayEvent(paid, ((PayResp) baseResp).prepayId, paid ? "支付成功" : baseResp.errStr));
        }
        // finish runs for every response, whether it is a pay result or not, so the screen closes
        // once the callback has run.
        finish();
    }
}
