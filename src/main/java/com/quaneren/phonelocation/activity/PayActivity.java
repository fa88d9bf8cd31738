/*
 * Shows a three-column grid of purchasable products, starts an Alipay or WeChat Pay payment for
 * the checked one, then polls the server until the order settles. initView registers with EventBus
 * and asks PayInterface.getProductList for products, which arrive in VipBus on the main thread. A
 * pay tap runs payVip, which hands the checked product, pay type and phone text to
 * PayInterface.pay. A successful PayEvent starts getOrderStatus, which polls on a network thread
 * and posts a PayResultEvent. payResultEvent shows it in a dialog that finishes with RESULT_OK.
 * The shouldLoading flag is shared between the main thread and that polling loop.
 */
package com.quaneren.phonelocation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.PayInterface;
import com.quaneren.phonelocation.adapter.ProductAdapter;
import com.quaneren.phonelocation.bean.eventbus.PayEvent;
import com.quaneren.phonelocation.bean.eventbus.PayResultEvent;
import com.quaneren.phonelocation.net.PayDao;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.OrderStatusDto;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;
import com.quaneren.phonelocation.net.net.common.vo.UserFeatureVO;
import com.quaneren.phonelocation.net.net.constants.PayTypeEnum;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.wiget.SpaceItemDecoration;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private ProductAdapter productAdapter;
    private RecyclerView recyclerView;

    private Button payButton;

    private AppCompatCheckBox cbAliy;
    private AppCompatCheckBox cbWechat;
    private AppCompatEditText etPhone;
    private View btnAliPay;
    private View btnWxPay;
    /**
     * Set in onClick just before payVip reads it; true selects ALIPAY_APP, false WXPAY_APP.
     */
    private boolean isAlipay;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }


    @Override
    protected void initView() {
        // Registration comes before the product request so VipBus can receive the reply; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        btnAliPay = findViewById(R.id.btnAliPay);
        btnWxPay = findViewById(R.id.btnWxPay);

        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        btnAliPay.setOnClickListener(this);
        btnWxPay.setOnClickListener(this);

        //返回按钮
        findViewById(R.id.ivReturn).setOnClickListener(this);

        initWechatPay();

        initRecyclerView();
        initShowPayButton();
        getRootVipList();

    }

    /**
     * The WeChat Pay button appears only when the cached login config has a non-empty wxappId. The
     * Alipay button is hidden only when disableAlipay is true, so with neither key set only Alipay
     * shows.
     */
    private void initShowPayButton() {
        String wxappId = CacheUtils.getLoginData().getConfig("wxappId", "");
        boolean isEnableWechatPay = !TextUtils.isEmpty(wxappId);
        btnWxPay.setVisibility(isEnableWechatPay ? View.VISIBLE:View.GONE);

        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        btnAliPay.setVisibility(disableAlipay ? View.GONE:View.VISIBLE);
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // 15dp is used for both gaps, and the decoration's column count of 3 matches the grid span
        // above.
        int spacingInPixels = DensityUtil.dp2px(15.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, spacingInPixels, spacingInPixels));
    }

    // 获取vip数据
    private void getRootVipList() {
        // The progress shown here is hidden in VipBus on both the success and the failure path.
        showProgress();
        PayInterface.getProductList();
    }


    /**
     * The first product becomes the checked one and is flagged before the adapter gets the data,
     * so it shows as selected and payVip has a product without any tap. A null or empty list
     * disables the pay button and offers a retry.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> productVOS) {
        if (productVOS != null && productVOS.size() > 0) {
            payButton.setClickable(true);
            productAdapter.setCheckedProduct(productVOS.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(productVOS);
        } else {
            payButton.setClickable(false);
            showGetDataFail();
        }
        hideProgress();

    }

    private void setData(List<ProductVO> products) {
        if (productAdapter != null) {
            productAdapter.setDatas(products);
        }
    }


    private void showGetDataFail() {
        payButton.setClickable(false);
        // Retry reruns getRootVipList, which shows progress again. Outside taps don't dismiss the
        // dialog, but back still can because it is cancelable.
        AlertDialog alertDialog = new AlertDialog.Builder(PayActivity.this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // 返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // The two pay buttons choose their own way. The checkboxes toggle each other like a radio
        // pair, and pay_btn pays with the ticked one.
        switch (v.getId()) {
            case R.id.ivReturn:
                finish();
                break;
            case R.id.btnAliPay:
                isAlipay = true;
                payVip();
                break;
            case R.id.btnWxPay:
                isAlipay = false;
                payVip();
                break;
            case R.id.pay_btn:
                isAlipay = cbAliy.isChecked();
                payVip();
                break;
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
        }
    }

// ======================================支付=============================

    private void initWechatPay() {
    }

    private void payVip() {


        // Checked first, so with no network nothing else is validated and no order is created.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(PayActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // isAlipay is set by the button tapped, or by the ticked box for pay_btn.
        PayTypeEnum payTypeEnum = isAlipay ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        // The checked product is null until VipBus has received a non-empty list.
        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }


        // The phone text is trimmed, so input that is only spaces is passed as an empty string.
        PayInterface.pay(this, productAdapter.getCheckedProduct(), payTypeEnum, etPhone.getText().toString().trim());
    }

    @Override
    public void onDestroy() {
        // PayDao holds a reference to an activity, and it is cleared before teardown.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The dialog can't be cancelled, so the user must press the button, which sets RESULT_OK and
     * finishes. payResultEvent uses it for failure messages as well as success.
     */
    private void showPaySuccessDialog(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }


    /**
     * Set true when polling starts and set false by the worker on a final status. The loop on the
     * network thread reads it on each pass, and AtomicBoolean makes the write visible across the
     * two threads.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event) {
        // Only a successful start leads to status polling with the order number; otherwise the
        // event's message is shown as a toast.
        if (event.isSucceed()) {
            getOrderStatus(event.getOrderNo());
        } else {
            Toast.makeText(context, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        // Hides the progress that getOrderStatus showed; a null event gets the generic
        // sync-failure text.
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", event.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        shouldLoading.set(true);
        // Runs off the main thread because each orderStatus call blocks.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            // 轮询订单状态，直到订单不再处于待支付状态
            while (shouldLoading.get()) {
                DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    // PENDING waits and asks again. PAID refreshes user features. REFUNDED and
                    // CLOSED end the loop with a failure message.
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                // Waits 3000 ms between polls. If the order turns PAID 10 s in,
                                // the requests at about 0, 3, 6 and 9 s see PENDING, and the one
                                // at about 12 s sees PAID (request time ignored).
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // Cleared first, so the loop ends after this pass whether or not the
                            // feature fetch succeeds.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> featuresResponse = service.userFeatures(new BaseDto());
                            if (featuresResponse.success()) {
                                // The features are written back into the cached login data, so the
                                // purchase is reflected without logging in again.
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(featuresResponse.getData());
                                CacheUtils.setLoginData(loginVO);
                                // Posted from the worker thread; MainThread mode on payResultEvent
                                // moves delivery to the UI thread.
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }


        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
