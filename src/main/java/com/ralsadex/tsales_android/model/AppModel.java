/*
 * Sends two form-encoded POST calls to the same backend endpoint, one for the current app version
 * and one for the current advert, told apart only by the API-name header. Each call goes through
 * the shared HttpRequestHandler, which fills the given entity asynchronously and passes it to the
 * callback.
 */
package com.ralsadex.tsales_android.model;

import android.content.Context;

import com.ralsadex.tsales_android.callback.RequestCallBack;
import com.ralsadex.tsales_android.entity.AdEntity;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;
import com.ralsadex.tsales_android.network.base.HttpRequestHandler;

import java.util.HashMap;
import java.util.Map;

public class AppModel extends BaseModel {
    private CommonModel mCommonModel;

    public AppModel(Context context) {
        mContext = context;
        mCommonModel = new CommonModel(mContext);
    }

    /**
     * The "type" field goes in the form body, and the reply is parsed into a fresh
     * NewAppVersionEntity that is handed to callBack.
     */
    public void requestAppUpdateMsg(RequestCallBack callBack) {
        Map<String,String> params = new HashMap<>();
        params.put("type","0");
        Map<String,String> header=new HashMap();
        header.put("nretail-tsale-api-name", "nretail.tsale.version.getCurrentAppVersion");
        header.put("Content-Type", "application/x-www-form-urlencoded");


        HttpRequestHandler.getInstance().postJsonRequest("https://shop-backend.example/api/call", params,new NewAppVersionEntity(),callBack,header);
    }

    /**
     * The parameter map is empty, so the body carries no fields and only the header selects this
     * call.
     */
    public void requestAdMsg(RequestCallBack callBack) {
        Map<String,String> params = new HashMap<>();
        Map<String,String> header=new HashMap();
        header.put("nretail-tsale-api-name","nretail.tsale.advert.getCurrentAdvert");
        header.put("Content-Type", "application/x-www-form-urlencoded");


        HttpRequestHandler.getInstance().postJsonRequest("https://shop-backend.example/api/call", params,new AdEntity(),callBack,header);
    }



}
