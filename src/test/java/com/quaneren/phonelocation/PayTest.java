/*
 * Robolectric tests of the purchase screen: how products render and are selected, retry after a
 * failed load, and the two billing flows followed through to the order status on the service and
 * the user's VIP state. openPay registers a PayEvents subscriber on the default EventBus before
 * building PayActivity, so every PayEvent the activity receives is also recorded, then waits for
 * three products and lays the RecyclerView out so its item views exist. Static paid flags are
 * reset in finally blocks, and the server URL is put back before the retry is pressed.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.quaneren.phonelocation.activity.PayActivity;
import com.quaneren.phonelocation.adapter.ProductAdapter;
import com.quaneren.phonelocation.bean.eventbus.PayEvent;
import com.quaneren.phonelocation.net.net.common.dto.OrderStatusDto;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;
import com.quaneren.phonelocation.net.net.constants.PayStatusEnum;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {

    /**
     * Sees the billing SDK's answers as PayActivity does.
     */
    public static class PayEvents {
        /**
         * Events may be added from whichever thread posts them while the test thread reads or
         * iterates the list, so a copy-on-write list avoids concurrent-modification failures.
         */
        final List<PayEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onPayEvent(PayEvent event) {
            events.add(event);
        }
    }

    /**
     * Replaced on each openPay call; the refund test unregisters each instance before opening the
     * next screen.
     */
    private PayEvents payEvents;

    private PayActivity openPay() {
        payEvents = new PayEvents();
        EventBus.getDefault().register(payEvents);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        // A fixed 480×800 layout makes the RecyclerView bind item views; without a layout pass
        // findViewHolderForAdapterPosition has nothing to return.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return activity;
    }

    private static View product(PayActivity activity, int position) {
        // Only works for a position bound by the last layout pass; otherwise the view holder is
        // null.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void productsShowWithTheFirstChosen() {
        registerAndLogin();
        PayActivity activity = openPay();
        assertEquals("30天", text(product(activity, 0), R.id.tvTime));
        assertEquals("18", text(product(activity, 0), R.id.tvMoney));
        assertEquals("永久会员", text(product(activity, 2), R.id.tvTime));
        // The first product starts selected, so only its background comes from the selected
        // drawable.
        assertEquals(R.drawable.item_pay_selected, shadowOf(product(activity, 0).findViewById(R.id.itemRoot).getBackground()).getCreatedFromResId());
        product(activity, 1).performClick();
        // Idle the main looper so any work queued by the click has run before the backgrounds are
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.item_pay_default, shadowOf(product(activity, 0).findViewById(R.id.itemRoot).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.item_pay_selected, shadowOf(product(activity, 1).findViewById(R.id.itemRoot).getBackground()).getCreatedFromResId());
        // A whole price ending in zero shows plainly.
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        ProductAdapter adapter = (ProductAdapter) recycler.getAdapter();
        ProductVO first = adapter.getDatas().get(0);
        adapter.setDatas(List.of(new ProductVO(first.getId(), new BigDecimal("10.00"), first.getProductFeatures())));
        // A second layout pass binds the replaced data; without it row 0 would still show the old
        // price.
        recycler.layout(0, 0, 480, 800);
        assertEquals("10", text(product(activity, 0), R.id.tvMoney));
    }

    @Test
    public void noProductsOffersARetry() throws Exception {
        registerAndLogin();
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quaneren.phonelocation").applicationInfo.metaData;
        // The base URL comes from manifest metadata; pointing it at localhost port 1 makes the
        // product request fail, so the screen shows the retry dialog.
        String server = metaData.getString("SERVER_BASE_URL");
        metaData.putString("SERVER_BASE_URL", "http://localhost:1/api/");
        Robolectric.buildActivity(PayActivity.class).setup();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("初始化数据失败，请重试！", messageOf(latestDialog()));
        // Restored before retry is pressed, so the retried load reaches the real service and
        // returns three products.
        metaData.putString("SERVER_BASE_URL", server);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity now showing the list is taken as the first entry of the application's
        // activity list.
        PayActivity activity = (PayActivity) MyApplication.getActivityList().get(0);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
    }

    @Test
    public void billingAnswersUnpaidAndTheOrderStaysPending() {
        registerAndLogin();
        PayActivity activity = openPay();
        // With PayTask's paid flag unset, this payment answers as cancelled by the user and the
        // toast says so.
        activity.findViewById(R.id.btnAliPay).performClick();
        waitFor(() -> "用户中途取消".equals(toast()));

        activity.findViewById(R.id.btnWxPay).performClick();
        // This path goes through WXPayEntryActivity: the test builds it from the intent the app
        // started; it finishes at once and the app toasts that payment was not completed.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get().isFinishing());
        waitFor(() -> "未完成支付".equals(toast()));

        // 立即开通 pays with the ticked box.
        activity.findViewById(R.id.cbAliy).performClick();
        activity.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "用户中途取消".equals(toast()));

        // Three attempts give three PayEvents, none succeeded, each order stays PENDING on the
        // service, and the user is still not VIP.
        assertEquals(3, payEvents.events.size());
        for (PayEvent event : payEvents.events) {
            assertFalse(event.isSucceed());
            assertEquals(PayStatusEnum.PENDING, service().orderStatus(new OrderStatusDto(event.getOrderNo())).getData().getPayStatus());
        }
        assertFalse(AppValidationMgr.isVIP());

        // With no active network the button checks connectivity before paying and toasts at once,
        // so no waitFor is needed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnAliPay).performClick();
        assertEquals("请连接网络", toast());
    }

    @Test
    public void paidOrderMakesTheUserVip() throws Exception {
        registerAndLogin();
        assertFalse(AppValidationMgr.isVIP());
        // With WXAPIFactory's static paid flag set, the WeChat answer is a success; it is cleared
        // in finally so later tests see unpaid answers.
        setStatic(WXAPIFactory.class, "paid", true);
        try {
            PayActivity activity = openPay();
            activity.findViewById(R.id.btnWxPay).performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // Building the entry activity from the started intent delivers the paid answer; the
            // app then shows the success dialog and the user becomes VIP.
            Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            waitFor(() -> latestDialog() != null && "开通成功".equals(messageOf(latestDialog())));
            assertTrue(AppValidationMgr.isVIP());
            assertEquals(PayStatusEnum.PAID, service().orderStatus(new OrderStatusDto(payEvents.events.get(0).getOrderNo())).getData().getPayStatus());
        } finally {
            setStatic(WXAPIFactory.class, "paid", false);
        }
    }

    @Test
    public void refundedOrClosedOrdersEndThePolling() throws Exception {
        registerAndLogin();
        // Alipay answers paid, but the server then ends each order as REFUNDED or CLOSED, and the
        // app's status check must show the matching dialog instead of making the user VIP.
        setStatic(PayTask.class, "paid", true);
        try {
            for (PayStatusEnum end : new PayStatusEnum[]{PayStatusEnum.REFUNDED, PayStatusEnum.CLOSED}) {
                PayActivity activity = openPay();
                activity.findViewById(R.id.btnAliPay).performClick();
                // The payment side ends the order before the app, on the main looper, polls it.
                for (int i = 0; payEvents.events.isEmpty() && i < 1000; i++) {
                    // At most 1000 sleeps of 10 ms, about 10 s, on the test thread until the
                    // PayEvent carrying the order number arrives.
                    Thread.sleep(10);
                }
                // If no event arrived, get(0) throws and the test fails here.
                SERVER.endOrder(payEvents.events.get(0).getOrderNo(), end);
                String message = end == PayStatusEnum.REFUNDED ? "已退款" : "交易已关闭";
                waitFor(() -> latestDialog() != null && message.equals(messageOf(latestDialog())));
                // Dismiss this pass's dialog and unregister its subscriber, so the next openPay
                // registers a fresh one whose events.get(0) is the next order.
                latestDialog().dismiss();
                EventBus.getDefault().unregister(payEvents);
            }
        } finally {
            setStatic(PayTask.class, "paid", false);
        }
    }
}
