/*
 * Static store of the saved user name and password and of the last login's LoginVO, in the private
 * "cache_utils" preferences. init must run before any other method, because every one reads the
 * preferences field, which stays null until then. The login data is kept as JSON written by
 * GsonUtil, and HttpUtils reads its token on every request.
 */
package com.quaneren.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaneren.phonelocation.gson.GsonUtil;
import com.quaneren.phonelocation.net.net.common.vo.LoginVO;

/**
 * The saved account and the login data of the last successful login.
 */
public class CacheUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
    }

    public static UserPassword getUserPassword() {
        // Before anything is saved, both the user name and the password come back as empty
        // strings.
        return new UserPassword(preferences.getString("user_name", ""), preferences.getString("password", ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString("user_name", userName).putString("password", password).apply();
    }

    /**
     * Never null: before any login it is an empty LoginVO.
     */
    public static LoginVO getLoginData() {
        // With no login saved, the default null makes Gson return null, and the next line turns
        // that into a fresh LoginVO.
        LoginVO loginVO = GsonUtil.getGson().fromJson(preferences.getString("login_data", null), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        preferences.edit().putString("login_data", GsonUtil.toJson(loginVO)).apply();
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
