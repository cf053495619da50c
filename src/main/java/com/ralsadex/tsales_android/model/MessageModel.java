/*
 * Registers a device with the reporting backend. When the returned Observable is subscribed, it
 * serializes the user id, mobile, uuid and ccid into a JSON parameter string and posts it to a
 * fixed register URL. The post takes the same JsonRequest/MyJsonRequest/AppController path as
 * CommonModel, and the parsed JSON reply or the Volley error is delivered to the subscriber.
 */
package com.ralsadex.tsales_android.model;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsadex.tsales_android.network.AppController;
import com.ralsadex.tsales_android.network.JsonRequest;
import com.ralsadex.tsales_android.network.MyJsonRequest;
import com.ralsadex.tsales_android.network.newParams.Params;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MessageModel extends BaseModel{

    public MessageModel(Context context) {
        mContext = context;
    }

    /**
     * Returns without touching the network; the register call happens on subscribe, once per
     * subscription.
     */
    public Observable<JSONObject> getuiDeviceRegister(final String userId, final String mobile, final String uuid, final String ccid) {
        Observable<JSONObject> mObservable = Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // Serialized inside call(), so each subscription rebuilds it from the captured
                // arguments.
                String paramJson = Params.newGetuiDeviceRegisterParam(userId, mobile, uuid, ccid);
                // One reply gives one onNext followed by completion.
                Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        subscriber.onNext(jsonObject);
                        subscriber.onCompleted();
                    }
                };
                // Failures from the queue reach the subscriber as onError. These include a
                // ParseError from MyJsonRequest when the body is not a JSON object.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        subscriber.onError(volleyError);
                        subscriber.onCompleted();
                    }
                };
                // Sent as a POST whose form body holds jsonParam, app_version and platform, with
                // the login-token header that MyJsonRequest adds.
                MyJsonRequest jsonObjectRequest = JsonRequest.newCustomRequest(mContext, paramJson, "https://reports.example/salesreport/rest/device/register", onSuccess, errorListener);
                AppController.getInstance(mContext);
                AppController.myCustomRequest(jsonObjectRequest);
            }
        });
        return mObservable;
    }



}
