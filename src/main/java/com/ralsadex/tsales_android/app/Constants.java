/*
 * Holds app-wide network timeouts in milliseconds, a retry count, user role identifiers, an app
 * version string and endpoint URLs. The device-registration URL is built from the build-time base
 * URL, while the upgrade-check URL is fixed.
 */
package com.ralsadex.tsales_android.app;

import com.ralsadex.tsales_android.BuildConfig;

public class Constants {
    //初始请求超时时间
    public static int initialTimeoutMs = 30 * 1000;
    //网络请求失败后重试次数
    public static int DEFAULT_MAX_RETRIES = 1;
    //默认请求30秒超时失败
    public static int longTimeoutMs = 30 * 1000;

    public static String NORMAL_USER = "normalUser";
    public static String MANAGER = "manager";
    public static String LEADER = "leader";

    public static String APP_VERSION = "1.0.0";

    public static final String BASE_URL = BuildConfig.BASE_URL;

    /**
     * Built once when the class loads, so it always starts with BuildConfig.BASE_URL.
     */
    public static final String GETUI_REGISTER_DEVICE_URL = BASE_URL+"/salesreport/rest/device/register";
    public static final String UPGRADE_APP_CHECK_URL = "https://sales.vendor.example/api/call";

}
