/*
 * Runs the product and order calls on the network executor and answers through the default
 * EventBus. getProductList posts the product list. pay creates an order for the chosen product,
 * pay type and phone, then hands the returned order to PayDao, so a successful order is not posted
 * here. Code 900 from either call posts a TokenEvent.
 */
package com.quaneren.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.quaneren.phonelocation.bean.eventbus.PayEvent;
import com.quaneren.phonelocation.bean.eventbus.TokenEvent;
import com.quaneren.phonelocation.net.PayDao;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.CreateOrderDto;
import com.quaneren.phonelocation.net.net.common.vo.OrderVO;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;
import com.quaneren.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayInterface {

    /**
     * Posts the products; a failure other than 900 posts an empty list.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).productList(new BaseDto());
            if (response.success()) {
                EventBus.getDefault().post(response.getData());
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new ArrayList<ProductVO>());
            }
        });
    }

    /**
     * Creates the order on the server and hands it to the billing SDK through PayDao; the end of
     * the payment comes as a PayEvent.
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        // Set on the caller's thread before the request, so the activity is in place when
        // PayDao.pay runs after the order returns.
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(product.getId(), payType, phone));
            if (response.success()) {
                // This runs on the network thread, not on the caller's thread.
                PayDao.getInstance().pay(payType, response.getData());
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // The order number is null because no order was created; the server's message
                // becomes the reason.
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
            }
        });
    }
}
