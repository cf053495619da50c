/*
 * Shows a toast at once, LENGTH_SHORT unless a duration is given; callers need a thread with a
 * Looper, normally the main thread.
 */
package com.ralsadex.tsales_android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void makeText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
