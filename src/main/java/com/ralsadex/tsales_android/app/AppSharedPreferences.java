package com.ralsadex.tsales_android.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings; the login token is sent with every request as "login-token".
 */
public class AppSharedPreferences {
    private static final String NAME = "tsales";
    private static final String ACCESS_TOKEN = "accessToken";
    private SharedPreferences mPreferences;

    public AppSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when no token is stored.
     */
    public String getAccessToken() {
        return mPreferences.getString(ACCESS_TOKEN, "");
    }
}
