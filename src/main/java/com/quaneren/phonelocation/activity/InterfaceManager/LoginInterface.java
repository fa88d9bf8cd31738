package com.quaneren.phonelocation.activity.InterfaceManager;

import com.quaneren.phonelocation.net.LoginResponseBean;
import com.quaneren.phonelocation.net.net.ApiResponse;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.DataResponse;
import com.quaneren.phonelocation.net.net.HttpUtils;
import com.quaneren.phonelocation.net.net.common.CommonApiService;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * Login from the login screen; the answer comes as a LoginResponseBean.
 */
public class LoginInterface {

    public static void Login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new LoginResponseBean(login(userName, password))));
    }

    /**
     * Blocks. A successful login caches the account and the login data for later starts and
     * calls.
     */
    static ApiResponse login(String userName, String password) {
        DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class).login(new LoginDto(userName, password));
        if (response.success()) {
            CacheUtils.setUserNamePassword(userName, password);
            CacheUtils.setLoginData(response.getData());
        }
        return response;
    }
}
