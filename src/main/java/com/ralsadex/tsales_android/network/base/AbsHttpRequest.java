/*
 * Base of the callback-style HTTP path. defaultJsonRequest first asks the subclass's
 * checkNetworkVisiable whether to proceed, then queues a MyJsonRequest on the subclass's
 * mRequestQueue with the caller's header map in place of the login token. On a reply, the entity
 * parses the JSON text; on a Volley error, it is marked SERVICE_EXCEPTION. Either way the same
 * entity instance goes back to the callback, so callers read status and data from it.
 */
package com.ralsadex.tsales_android.network.base;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.callback.RequestCallBack;
import com.ralsadex.tsales_android.entity.AbsBaseEntity;
import com.ralsadex.tsales_android.network.MyJsonRequest;
import com.ralsadex.tsales_android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class AbsHttpRequest {
    /**
     * Assigned by the subclass constructor; defaultJsonRequest adds to it directly, so it must be
     * set before any request is made.
     */
    protected RequestQueue mRequestQueue;

    /**
     * Routes to defaultJsonRequest with the POST method.
     */
    protected void postJsonRequest(String url, final Map<String,String> params, final AbsBaseEntity baseModel, final RequestCallBack callBack,final Map<String,String> headers) {
        defaultJsonRequest(Request.Method.POST, url, params, baseModel, callBack,headers);
    }


    protected void defaultJsonRequest(int method, final String url, final Map<String,String> params,
                                      final AbsBaseEntity baseModel, final RequestCallBack callBack,final Map<String,String> headers) {
        // When offline, the entity is marked NETWORK_ERROR and the callback runs right away on the
        // calling thread, before any request is built.
        if(!checkNetworkVisiable()) {
            baseModel.setResponseStatus(AbsBaseEntity.ResponseStatus.NETWORK_ERROR);
            callBack.callback(baseModel);
            return;
        }

        MyJsonRequest request = new MyJsonRequest(MyApplication.getInstance(),
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // params.toString() only feeds the log line; the entity parses the reply's
                        // JSON text.
                        responseSuccess(url, params.toString(), response.toString(), baseModel, callBack);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseFailed(url, params.toString(), error, baseModel, callBack);
                    }
                },params) {
            // Use the caller-supplied headers instead of the default login-token header
            @Override
            public Map<String, String> getHeaders()throws AuthFailureError {
                LogUtils.i("header", headers.toString());
                return headers;
            }
        };
        // Twenty-second timeout with one retry; with multiplier 1f Volley doubles the timeout for
        // the retry, so the attempts wait 20 s and then 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,1,1f));
        mRequestQueue.add(request);
    }

    /**
     * Implemented by the subclass; returning false stops the request before it is queued.
     */
    protected abstract boolean checkNetworkVisiable();

    /**
     * Builds the same two headers as the app-version call in AppModel and logs them; the argument
     * is used only as the log tag.
     */
    protected Map<String,String> addHeaders(String string){
        Map<String, String> header=new HashMap();
        header.put("nretail-tsale-api-name","nretail.tsale.version.getCurrentAppVersion");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        LogUtils.i(string,header.toString());
        return header;
    }

    /**
     * parseResponse fills the entity from the raw text before the callback sees it, and a null
     * callback only skips the notification, not the parse.
     */
    private void responseSuccess(String url, String params, String  response, AbsBaseEntity baseModel, RequestCallBack callBack) {
        LogUtils.i("VolleyHandler", url + "\nparams:"+params + "\nresponse:\n  "+response);
        baseModel.parseResponse(response);
        if (callBack != null) {
            callBack.callback(baseModel);
        }
    }

    /**
     * Same as the overload above, but the log line carries no parameter text.
     */
    private void responseSuccess(String url, String  response, AbsBaseEntity baseModel, RequestCallBack callBack) {
        LogUtils.i("VolleyHandler", url + "\nparams:" + "\nresponse:\n  "+response);
        baseModel.parseResponse(response);
        if (callBack != null) {
            callBack.callback(baseModel);
        }
    }

    private void responseFailed(String url, String params, VolleyError errorMessage, AbsBaseEntity baseBean, RequestCallBack callBack) {
        LogUtils.e("VolleyHandler", url + "\nparams:"+params + "\nerror:" + errorMessage.getMessage());
        errorMessage.printStackTrace();
        // Every Volley error, whether a timeout after the retry or a ParseError, is reported as
        // SERVICE_EXCEPTION, and its details go only to the log.
        baseBean.setResponseStatus(AbsBaseEntity.ResponseStatus.SERVICE_EXCEPTION);
        if (callBack != null) {
            callBack.callback(baseBean);
        }
    }
    /**
     * Same as the overload above, but the log line carries no parameter text.
     */
    private void responseFailed(String url, VolleyError errorMessage, AbsBaseEntity baseBean, RequestCallBack callBack) {
        LogUtils.e("VolleyHandler", url + "\nparams:"+"\nerror:" + errorMessage.getMessage());
        errorMessage.printStackTrace();
        baseBean.setResponseStatus(AbsBaseEntity.ResponseStatus.SERVICE_EXCEPTION);
        if (callBack != null) {
            callBack.callback(baseBean);
        }
    }
}
