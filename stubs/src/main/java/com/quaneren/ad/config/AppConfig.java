// Stand-in for the maker's ad/config library (not its code): app-wide settings that the app
// fills in at start-up.
package com.quaneren.ad.config;

public final class AppConfig {
    public static int versioncode;
    public static String APPKEY;
    public static String Channel;
    public static String GZHPath;

    private AppConfig() {
    }
}
