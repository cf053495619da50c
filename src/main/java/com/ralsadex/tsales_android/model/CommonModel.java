/*
 * Wraps one Volley POST in an RxJava 1 Observable. Subscribing builds a MyJsonRequest through
 * JsonRequest.newCustomRequest from the given URL and JSON parameter string, queues it through
 * AppController, and forwards the parsed reply or the Volley error to the subscriber. Nothing is
 * sent until subscription, and each subscription sends a new request.
 */
package com.ralsadex.tsales_android.model;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsadex.tsales_android.network.AppController;
import com.ralsadex.tsales_android.network.JsonRequest;
import com.ralsadex.tsales_android.network.MyJsonRequest;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CommonModel extends BaseModel {
    public CommonModel(Context context) {
        mContext = context;
    }

    public Observable<JSONObject> commonRequest(final String url, final String paramJson) {
        Observable<JSONObject> mObservable = Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // Emits a single JSONObject and then completes, so a subscriber sees at most one
                // item per request.
                Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        subscriber.onNext(jsonObject);
                        subscriber.onCompleted();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        subscriber.onError(volleyError);
                        subscriber.onCompleted();
                    }
                };


                // The JSON string becomes the jsonParam form field, alongside the app version and
                // platform fields added by the factory.
                MyJsonRequest jsonObjectRequest = JsonRequest.newCustomRequest(mContext, paramJson, url, onSuccess, errorListener);
                AppController.getInstance(mContext);
                AppController.myCustomRequest(jsonObjectRequest);
            }
        });
        return mObservable;
    }

}
