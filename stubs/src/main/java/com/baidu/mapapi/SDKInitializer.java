// Stand-in for the Baidu map SDK (not the vendor's code). There is no map engine to start, so
// initialising only logs what it was given.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public final class SDKInitializer {
    private static final String TAG = "BaiduMapStandIn";

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getPackageName());
    }

    public static void setCoordType(CoordType coordType) {
        Log.i(TAG, "coordinate type " + coordType);
    }
}
