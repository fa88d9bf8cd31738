// Stand-in for the Alipay SDK (not the vendor's code). payV2 plays the Alipay app and answers
// "6001" (the user cancelled), unless the package-private flag `paid` is true (it has no setter;
// a test sets it through reflection). Only then does it call the order's notify URL (HTTP GET of
// notify_url?out_trade_no=..., both read from orderInfo, the server's order query string) and
// answer "9000", or "4000" when that call fails. It blocks, so call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "AlipayStandIn";

    static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Keys resultStatus, result and memo; result holds {"out_trade_no":...} once paid, else "". */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Uri query = Uri.parse("?" + (orderInfo == null ? "" : orderInfo));
        String outTradeNo = query.getQueryParameter("out_trade_no");
        Map<String, String> answer = new HashMap<>();
        answer.put("result", "");
        if (!paid) {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
        } else if (notifyPaid(query.getQueryParameter("notify_url"), outTradeNo)) {
            answer.put("resultStatus", "9000");
            answer.put("memo", "支付成功");
            answer.put("result", "{\"out_trade_no\":" + JSONObject.quote(outTradeNo) + "}");
        } else {
            answer.put("resultStatus", "4000");
            answer.put("memo", "订单支付失败");
        }
        return answer;
    }

    /** GETs notify_url?out_trade_no=...; false when that fails. */
    private static boolean notifyPaid(String notifyUrl, String outTradeNo) {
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
