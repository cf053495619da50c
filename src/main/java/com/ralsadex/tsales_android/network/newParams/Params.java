/*
 * Builds the encrypted request bodies for the device-register and app-upgrade calls. Each builder
 * first resets the shared static JSON objects, then puts its fields, then passes the JSON text
 * through EncryptUtil.doubleEncrypt. The key constants match the literal field names that
 * PushReceiverPresenter reads from responses.
 */
package com.ralsadex.tsales_android.network.newParams;

import com.alibaba.fastjson.JSONObject;
import com.ralsadex.tsales_android.utils.EncryptUtil;

public class Params {
    private static JSONObject jsonLocal;
    private static JSONObject requestJsonObject;
    public final static String Code = "code";
    public final static String MESSAGE = "message";
    public final static String DATA = "data";

    public final static String SIGN = "sign";


    public static String newGetuiDeviceRegisterParam(String userId,String mobile,String uuid,String ccid) {
        newJsonObject();
        jsonLocal.put("userId",userId);

        jsonLocal.put("mobile",mobile);
        jsonLocal.put("uuid",uuid);
        jsonLocal.put("ccid",ccid);
        // The fields put earlier, plus a fixed deviceType of "2", make up the whole body, because
        // newJsonObject cleared the previous call's fields.
        jsonLocal.put("deviceType","2");

        return EncryptUtil.doubleEncrypt(jsonLocal.toString());
    }
    public static String upgradeAppCheck() {
        newJsonObject();
        jsonLocal.put("appInfoId","1");
        jsonLocal.put("AppType","2");

        return EncryptUtil.doubleEncrypt(jsonLocal.toString());
    }




    /**
     * This must run before any put. Because the objects are static and shared, skipping it would
     * carry one builder's fields into the next request.
     */
    private static void newJsonObject() {

        requestJsonObject = new JSONObject();
        jsonLocal = new JSONObject();
    }


}
