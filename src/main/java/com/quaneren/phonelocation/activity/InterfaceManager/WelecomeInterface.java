package com.quaneren.phonelocation.activity.InterfaceManager;

import com.quaneren.phonelocation.bean.eventbus.AutoLoginEvent;
import com.quaneren.phonelocation.net.net.AppExecutors;

import de.greenrobot.event.EventBus;

/**
 * Auto-login at start with the saved account; the answer comes as an AutoLoginEvent.
 */
public class WelecomeInterface {

    public static void Login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new AutoLoginEvent(LoginInterface.login(userName, password).success())));
    }
}
