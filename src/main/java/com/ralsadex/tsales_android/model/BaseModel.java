/*
 * Base for the model classes, holding the context and preferences fields that subclasses assign,
 * and a helper that packs key/value pairs into one JSON string under a single "params" form field.
 */
package com.ralsadex.tsales_android.model;

import android.content.Context;

import com.ralsadex.tsales_android.app.AppSharedPreferences;
import com.ralsadex.tsales_android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    protected Context mContext;
    protected AppSharedPreferences mAppSharedPreferences;

    protected Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    /**
     * Expects an even number of arguments read as alternating key, value, e.g.
     * pushParams("a","1","b","2") gives {"params":"{\"a\":\"1\",\"b\":\"2\"}"}.
     */
    protected Map<String, String> pushParams(String... keyvalue) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0, len = keyvalue.length; i < len; i += 2) {
                jsonObject.put(keyvalue[i], keyvalue[i+1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getCommonParams returns a new empty map here, so the result holds only the params entry
        // unless a subclass overrides it.
        Map<String, String> params = getCommonParams();
        LogUtils.i("BaseModel", "before code:" + jsonObject.toString());
        params.put("params", jsonObject.toString());
        return params;
    }
}
