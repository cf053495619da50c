/*
 * Lazily creates one shared Volley RequestQueue and adds requests to it.
 */
package com.ralsadex.tsales_android.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue for the common requests; getInstance must run before myCustomRequest.
 */
public class AppController {
    private static AppController sInstance;
    private static RequestQueue sRequestQueue;

    private AppController(Context context) {
        // The queue is built from the application context, so it holds no activity; this runs only
        // once, so contexts passed to later getInstance calls are ignored.
        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppController(context);
        }
        return sInstance;
    }

    public static <T> void myCustomRequest(Request<T> request) {
        // Before getInstance has run, sRequestQueue is still null and this throws
        // NullPointerException.
        sRequestQueue.add(request);
    }
}
