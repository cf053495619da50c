/*
 * Reports this device's push identifiers to the backend and logs the reply. The request from
 * MessageModel runs on the io scheduler, and its JSON reply is read on the main thread. The reply
 * first goes through BasePresenter.isLogout. Only when no logout occurred is a code of "0" treated
 * as success, and its encrypted data field is decrypted and logged. Nothing is returned to the
 * caller; every outcome ends in a log line.
 */
package com.ralsadex.tsales_android.presenter;

import android.content.Context;

import com.ralsadex.tsales_android.model.MessageModel;
import com.ralsadex.tsales_android.utils.CommonLog;
import com.ralsadex.tsales_android.utils.EncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushReceiverPresenter extends BasePresenter {

    MessageModel messageModel;

    public PushReceiverPresenter(Context context) {
        mContext = context;
        messageModel = new MessageModel(context);
    }

    public void getuiDeviceRegister(String userId, String mobile, String uuid, String ccid) {
        // The request runs on the io scheduler and results arrive on the main thread; a failed
        // request is logged in onError.
        messageModel.getuiDeviceRegister(userId, mobile, uuid, ccid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CommonLog.infoLog("ccid,err:" + e);
            }
            @Override
            public void onNext(JSONObject data) {
                String rtCode = null, message = null;
                // If "code" or "message" is missing, getString throws, the trace is printed and
                // both stay null. isLogout then returns false, and the reply goes to the error log
                // below.
                try {
                    rtCode = data.getString("code");
                    message = data.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean result = isLogout(rtCode,message);
                if(!result) { // 未被登出时才处理返回数据
                    // The "data" field is decrypted with EncryptUtil.doubleDecrypt only to be
                    // logged. Nothing is stored.
                    if ("0".equals(rtCode)) {
                        try {
                            String encode = data.getString("data");
                            if (encode != null) {
                                String decoded = EncryptUtil.doubleDecrypt(encode);
                                CommonLog.infoLog("ccid给后台返回数据:"+ decoded);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        CommonLog.infoLog("ccid,err:" + message);
                    }
                }
            }
        });
    }
}
