/*
 * Process-wide singleton that supplies AbsHttpRequest with its Volley queue and its connectivity
 * check. getInstance creates it lazily with double-checked locking on the class. The constructor
 * builds one RequestQueue on the application instance, and all requests made through this handler
 * share that queue.
 */
package com.ralsadex.tsales_android.network.base;

import com.android.volley.toolbox.Volley;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.callback.RequestCallBack;
import com.ralsadex.tsales_android.entity.AbsBaseEntity;
import com.ralsadex.tsales_android.utils.NetState;

import java.util.Map;

public class HttpRequestHandler extends AbsHttpRequest {
    protected static final String VERSION = "1.0";
    protected static final String DEVICE = "Android";

    public final static String URL = "http://www.tour.example/travel/";

    private static HttpRequestHandler sVolleyHandler;

    private HttpRequestHandler() {
        mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
    }

    public static HttpRequestHandler getInstance() {
        if (sVolleyHandler == null) {
            synchronized (HttpRequestHandler.class) {
                if (sVolleyHandler == null) {
                    sVolleyHandler = new HttpRequestHandler();
                }
            }
        }
        return sVolleyHandler;
    }

    @Override
    public void postJsonRequest(String url, Map<String,String> params, AbsBaseEntity baseModel, RequestCallBack callBack, Map<String, String> headers) {
        super.postJsonRequest(url, params, baseModel, callBack, headers);
    }

    @Override
    protected boolean checkNetworkVisiable() {
        MyApplication application =  MyApplication.getInstance();
        // A state of 0 is treated as offline and blocks the request; any other value lets it
        // proceed.
        return NetState.checkState(application.getApplicationContext()) != 0;
    }

}
