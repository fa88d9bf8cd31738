// Stand-in for the Bugly crash-report SDK (not the vendor's code). No crashes are reported;
// setting up only writes a log line.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("BuglyStandIn", "initCrashReport appId=" + appId + " debug=" + debug);
    }
}
