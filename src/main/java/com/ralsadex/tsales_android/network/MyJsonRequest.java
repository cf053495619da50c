/*
 * Volley request that POSTs a prepared map as form fields and parses the reply body as a
 * JSONObject. getParams supplies the body, and getHeaders reads the access token from
 * AppSharedPreferences and sends it URL-encoded as login-token. parseNetworkResponse turns the raw
 * bytes into a success or a ParseError, and deliverResponse hands a success to the listener.
 * Failures go to the error listener passed to the superclass.
 */
package com.ralsadex.tsales_android.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsadex.tsales_android.app.AppSharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;

    private AppSharedPreferences appSharedPreferences;

    private Map<String, String> mMap;

    /**
     * The map is stored by reference, so changes the caller makes to it before the body is built
     * show up in the request.
     */
    public MyJsonRequest(Context context, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;//请求后台接口的所有参数
        appSharedPreferences = new AppSharedPreferences(context);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Decodes the bytes with the charset named in Content-Type; Volley's HttpHeaderParser
            // falls back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, such as a JSON array, raises JSONException and is
            // turned into a ParseError for the error listener.
            result = Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result=Response.error(new ParseError(e));
        } catch (JSONException je) {
            result=Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders()throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        String accesstoken=appSharedPreferences.getAccessToken();
        String encodedToken = null;
        try {
            // The token is turned into bytes and back with the platform charset, then URL-encoded
            // as UTF-8, so a space becomes + and non-ASCII characters become %XX sequences. If
            // encoding throws, the header is put with a null value.
            encodedToken=URLEncoder.encode(new String(accesstoken.getBytes(),"utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        headers.put("login-token", encodedToken);
        return headers;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
