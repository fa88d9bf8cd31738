package com.quaneren.phonelocation.util;

import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.vo.UserFeatureVO;

import java.util.List;

public class AppValidationMgr {

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Anything but letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        return !text.matches("[a-zA-Z0-9]*");
    }

    /**
     * True only while the cached login data holds a paid feature still in force.
     */
    public static boolean isVIP() {
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features != null) {
            long now = System.currentTimeMillis();
            for (UserFeatureVO feature : features) {
                if (feature.isInForce(now)) {
                    return true;
                }
            }
        }
        return false;
    }
}
