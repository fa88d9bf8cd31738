/*
 * Reads flags from the cached login config: the add-friend tip shows unless its flag is false, and
 * payment is needed only when ischarge is true and save_is_city_free is not stored as true.
 */
package com.quaneren.phonelocation.help;

import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.util.SharePreferenceUtils;

public class FreeExpireHelp {

    /**
     * 是否显示添加好友提示
     */
    public static boolean isShowAddFriendDialog() {
        return CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip",
                true);
    }

    public static boolean isNeedPay() {
        return CacheUtils.getLoginData().getConfigBoolean("ischarge", false)
                && !(boolean) SharePreferenceUtils.get("save_is_city_free",
                false);
    }
}
