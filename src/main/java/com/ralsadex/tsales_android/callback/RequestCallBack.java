package com.ralsadex.tsales_android.callback;

/**
 * T is chosen per call, so implementations receive a value of any type.
 */
public interface RequestCallBack {

    /**
     * @param t 请求完成后的回调
     */
    public <T> void callback(T t);

}
