/*
 * Starts app-wide services and holds a static handle to the application object for other code.
 * attachBaseContext runs first and calls fix, and onCreate then sets up preferences, cache,
 * analytics pre-init, image loading and AppConfig in that order. initMap is not called during
 * startup and must be invoked explicitly. A static activity list, filled only through addActivity
 * and removeActivity, lets exitApp finish every registered screen.
 */
package com.quaneren.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaneren.ad.config.AppConfig;
import com.quaneren.ad.utils.IData;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.util.PublicUtil;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.VersionUtils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static MyApplication getAppContext() {
        return appContext;
    }

    public static MyApplication appContext;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so fix takes effect before any other startup
        // work.
        super.attachBaseContext(base);
        fix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        appContext = this;
        // Preferences must be initialized before the protocol flag is read below. get defaults to
        // false, so a fresh install takes the pre-init branch.
        SharePreferenceUtils.initSharePreference(this);
        CacheUtils.init(this);
        Boolean is_read_protocol = (Boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (!is_read_protocol) {
            // Until the protocol flag is true, the analytics SDK is only pre-initialized, using
            // the app key and market from manifest metadata.
            UMConfigure.preInit(this.getApplicationContext(), PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("APP_MARKET"));
        }
        Fresco.initialize(this);
        initAppConfig();
    }

    /**
     * On OPPO devices, stops the finalizer watchdog daemon via reflection.
     */
    public void fix() {
        final String manufacturer = Build.MANUFACTURER;
        // The manufacturer is upper-cased first, so "oppo" or "Oppo" also match.
        if ("OPPO".equals(manufacturer.toUpperCase())) {
            try {
                Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                // stop is looked up on the daemon's superclass, not the watchdog class itself.
                // INSTANCE is a static field, so get(null) yields the receiver for invoke.
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Throwable e) {
                // Any failure, including a missing class or method, is only logged, and startup
                // continues.
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the version code, app key and channel from manifest metadata into the static
     * AppConfig. If the package lookup fails those stay unset, but GZHPath is still assigned.
     */
    private void initAppConfig() {
        try {
            ApplicationInfo mApplicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppConfig.versioncode = VersionUtils.getVersionCode(getApplicationContext());
            AppConfig.APPKEY = mApplicationInfo.metaData.getString("UMENG_APPKEY");
            AppConfig.Channel = mApplicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppConfig.GZHPath = IData.DEFAULT_GZH_CACHE;
    }

    /**
     * Initializes the map SDK on demand, retrying with this object if the application-context call
     * throws. The GCJ02 coordinate type is set after either path.
     */
    public void initMap() {
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            SDKInitializer.initialize(this);
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Static registry that the lifecycle callbacks here never touch. Entries exist only for
     * activities passed to addActivity, and each stays referenced until removeActivity is called.
     */
    private static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static void exitApp() {
        // Iterates from the end, so the most recently added activity is finished first.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            activityList.get(i).finish();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        startAlert();
    }

    private void startAlert() {
    }
}
