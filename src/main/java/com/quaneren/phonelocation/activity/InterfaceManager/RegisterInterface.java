/*
 * Sends the registration calls on the network executor and posts each answer on the default
 * EventBus. Both register entry points build a RegisterDto and share one private path;
 * loadRegister sends no SMS code. Each call fetches the service from HttpUtils afresh.
 */
package com.quaneren.phonelocation.activity.InterfaceManager;

import com.quaneren.phonelocation.bean.eventbus.ConfigEvent;
import com.quaneren.phonelocation.bean.eventbus.SendSMSEvent;
import com.quaneren.phonelocation.net.RegisterResponseBean;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.RegisterDto;
import com.quaneren.phonelocation.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

/**
 * Registration calls; answers come as ConfigEvent, SendSMSEvent and RegisterResponseBean.
 */
public class RegisterInterface {

    public static void loadConfigs() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Boolean> response = service().registerConfig(new BaseDto());
            // True only when the call succeeds and its data is Boolean.TRUE; a failure or null
            // data gives false.
            EventBus.getDefault().post(new ConfigEvent(response.success() && Boolean.TRUE.equals(response.getData())));
        });
    }

    public static void getVerificationCode(SendSmsCodeDto dto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = service().sendSmsCode(dto);
            // The success flag and the server's message go out together, whether or not the code
            // was sent.
            EventBus.getDefault().post(new SendSMSEvent(response.success(), response.getMessage()));
        });
    }

    public static void registerBySmsCode(String userName, String password, String smsCode) {
        register(new RegisterDto(userName, password, smsCode));
    }

    public static void loadRegister(String userName, String password) {
        register(new RegisterDto(userName, password, null));
    }

    private static void register(RegisterDto dto) {
        // The whole response is passed to RegisterResponseBean, not just its success flag.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new RegisterResponseBean(service().register(dto))));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
