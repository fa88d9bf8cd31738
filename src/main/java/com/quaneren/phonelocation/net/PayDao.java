/*
 * Singleton that hands an order of the server to Alipay or WeChat. setActivity must run before
 * pay; without an activity pay returns and does nothing, and the one activity field is shared by
 * every caller. Alipay runs to completion inside pay and its outcome is posted on EventBus as a
 * PayEvent; on the WeChat path pay only sends the request.
 */
package com.quaneren.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quaneren.phonelocation.bean.eventbus.PayEvent;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.constants.PayTypeEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Starts the billing SDK for an order of the server. Alipay answers here with a PayEvent; WeChat
 * answers through wxapi.WXPayEntryActivity.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the main thread: Alipay's payV2 blocks until the payment ends.
     */
    public void pay(PayTypeEnum payType, OrderVO order) {
        // Read once into a local, so a setActivity call from another thread cannot swap the
        // activity in the middle of a payment.
        Activity payActivity = activity;
        if (payActivity == null) {
            return;
        }
        if (payType == PayTypeEnum.ALIPAY_APP) {
            Map<String, String> result = new PayTask(payActivity).payV2(order.getPayInfo(), true);
            // Only result status "9000" counts as paid; any other status posts a failed PayEvent
            // carrying Alipay's memo.
            EventBus.getDefault().post(new PayEvent("9000".equals(result.get("resultStatus")), order.getOrderNo(), result.get("memo")));
        } else {
            // Every pay type but ALIPAY_APP takes this path, with the app id from the login
            // config; the order number goes out as the prepay id and the pay info as extra data.
            String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
            IWXAPI api = WXAPIFactory.createWXAPI(payActivity, appId);
            api.registerApp(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.prepayId = order.getOrderNo();
            request.extData = order.getPayInfo();
            api.sendReq(request);
        }
    }
}
