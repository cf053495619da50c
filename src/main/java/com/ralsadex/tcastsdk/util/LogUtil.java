/*
 * Thin wrappers over android.util.Log; getTag builds tags from a class's simple name, so Device
 * logs under "TCastSDK-Device".
 */
package com.ralsadex.tcastsdk.util;

import android.util.Log;

public final class LogUtil {

    public static String getTag(Class<?> cls) {
        return "TCastSDK-" + cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
