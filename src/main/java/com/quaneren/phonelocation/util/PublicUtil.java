/*
 * Helpers around the app's own package and common intents. getAppName, getVersionName, getAppInfo
 * and metadata read from the PackageManager through the application context that MyApplication
 * supplies, so they need no context from the caller. readAssets reads an asset file as UTF-8 text.
 * The remaining methods start activities: a phone call, a share chooser and the app store page.
 */
package com.quaneren.phonelocation.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quaneren.phonelocation.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PublicUtil {

    public static String getAppName() {
        Context context = MyApplication.getAppContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getVersionName() {
        PackageInfo info = getAppInfo();
        // The fallback to "" covers only a failed package lookup, which getAppInfo reports as
        // null.
        return info == null ? "" : info.versionName;
    }

    public static PackageInfo getAppInfo() {
        Context context = MyApplication.getAppContext();
        try {
            // Looks up this app's own package; flags 0 fetch only the basic fields, such as
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A meta-data value of the manifest as text; "" when it is missing.
     */
    public static String metadata(String key) {
        Context context = MyApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, hence this extra
            // check.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Values that are not text come back boxed and are turned into text, so an int 5 gives
            // "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text of an asset; "" when it can't be read.
     */
    public static String readAssets(Context context, String fileName) {
        // try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1, so an asset of any size is read without
            // knowing its length first.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // All bytes are decoded at once after reading, so a multi-byte UTF-8 character split
            // across two chunks is still decoded correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void startCallPhone(Activity activity, String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission granted at run time;
        // without it, startActivity throws SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system list the sharing targets under the given title each time,
        // instead of using a remembered default.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens this app's page in an app store.
     */
    public static void goMarket(Activity activity) {
        try {
            // The market scheme is handled by installed store apps; when there is none, the
            // exception is caught and a toast is shown instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            T.showShort(activity, "未安装应用市场");
        }
    }
}
