// Stand-in for the WeChat open SDK (not the vendor's code). The IWXAPI it makes plays the WeChat
// app for payments: on a background thread it answers errCode -2 ("user cancelled", errStr
// "未完成支付"), unless the package-private flag `paid` is true (it has no setter; a test sets it
// through reflection). Only then does it call the order's notify URL (HTTP GET of
// notify_url?out_trade_no=..., both read from PayReq.extData, the server's order query string)
// and answer errCode 0, or -1 when that call fails. The answer goes to the activity
// <package>.wxapi.WXPayEntryActivity as intent extras, which handleIntent turns back into a
// PayResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WXAPIFactory {
    static boolean paid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        Context app = context.getApplicationContext();
        return new WeChatApi(app != null ? app : context);
    }

    private static final class WeChatApi implements IWXAPI {
        private static final String TAG = "WeChatStandIn";
        private static final String EXTRA_ERR_CODE = "errCode";
        private static final String EXTRA_ERR_STR = "errStr";
        private static final String EXTRA_PREPAY_ID = "prepayId";
        private static final String EXTRA_EXT_DATA = "extData";

        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        WeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final PayReq pay = (PayReq) req;
            new Thread(() -> {
                int errCode;
                String errStr = null;
                if (!paid) {
                    errCode = -2;
                    errStr = "未完成支付";
                } else if (notifyPaid(pay.extData)) {
                    errCode = 0;
                } else {
                    errCode = -1;
                    errStr = "支付失败";
                }
                String pkg = context.getPackageName();
                final Intent intent = new Intent()
                        .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, errCode)
                        .putExtra(EXTRA_ERR_STR, errStr)
                        .putExtra(EXTRA_PREPAY_ID, pay.prepayId)
                        .putExtra(EXTRA_EXT_DATA, pay.extData);
                mainHandler.post(() -> context.startActivity(intent));
            }, "wechat-pay-stand-in").start();
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }

        /** GETs notify_url?out_trade_no=..., both read from the order query string; false when that fails. */
        private static boolean notifyPaid(String order) {
            Uri query = Uri.parse("?" + (order == null ? "" : order));
            String notifyUrl = query.getQueryParameter("notify_url");
            String outTradeNo = query.getQueryParameter("out_trade_no");
            if (TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(outTradeNo)) {
                Log.w(TAG, "order has no notify_url or out_trade_no");
                return false;
            }
            String url = notifyUrl + (notifyUrl.contains("?") ? "&" : "?") + "out_trade_no=" + Uri.encode(outTradeNo);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    int code = connection.getResponseCode();
                    return code >= 200 && code < 300;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.w(TAG, "notify failed: " + url, e);
                return false;
            }
        }
    }
}
