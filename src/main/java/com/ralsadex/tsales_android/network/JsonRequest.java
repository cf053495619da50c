/*
 * Factory that turns a JSON parameter string into a MyJsonRequest POST. The form body carries that
 * string, the app's version name and a fixed platform code, and the retry policy comes from
 * Constants.
 */
package com.ralsadex.tsales_android.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.ralsadex.tsales_android.app.Constants;
import com.ralsadex.tsales_android.utils.AppInfoUtil;
import com.ralsadex.tsales_android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonRequest {
    public static MyJsonRequest newCustomRequest(Context context, String paramJson, String url, Response.Listener onSuccess, Response.ErrorListener onFail) {
        Map<String, String> map = new HashMap<>();
        map.put("jsonParam", paramJson);

        map.put("app_version", AppInfoUtil.getVersionName(context));
        map.put("platform", "2");
        LogUtils.i("params", map.toString());

        MyJsonRequest jsonObjectRequest = new MyJsonRequest(context, url, onSuccess, onFail, map);
        // With a backoff multiplier of 1f, Volley adds the current timeout to itself on each
        // retry, so each attempt waits twice as long as the one before.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.initialTimeoutMs, Constants.DEFAULT_MAX_RETRIES, 1f));
        return jsonObjectRequest;
    }
}
