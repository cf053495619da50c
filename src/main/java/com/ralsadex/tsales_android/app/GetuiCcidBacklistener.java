/*
 * Abstract callback whose empty default method receives the push client id.
 */
package com.ralsadex.tsales_android.app;

/**
 * 获取个推客户端id的回调函数
 */
public abstract class GetuiCcidBacklistener {
    public void onGetuiCcidBackListner(String ccid){

    }
}
