package com.ralsadex.tsales_android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {

    /**
     * 0 without a connected network, otherwise the connected network's type plus one.
     */
    public static int checkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // TYPE_MOBILE is 0 and TYPE_WIFI is 1, so mobile data returns 1 and Wi-Fi returns 2;
        // adding one keeps 0 for no network.
        return info.getType() + 1;
    }
}
