/*
 * Shared base for the presenters. It holds the Context used for toasts and gives two response
 * checks: one on an entity's status and one on a raw code string that can trigger a logout.
 */
package com.ralsadex.tsales_android.presenter;

import android.content.Context;

import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.entity.AbsBaseEntity;
import com.ralsadex.tsales_android.utils.StringUtils;
import com.ralsadex.tsales_android.utils.ToastUtils;

public class BasePresenter {

    protected Context mContext;

    public boolean checkResponseSuccess(AbsBaseEntity data) {
        boolean result = false;
        if (data.getResponseStatus() == AbsBaseEntity.ResponseStatus.SUCCESS) {
            result = true;
        } else {
            // A failed response shows its message for 1000 ms, except when the status is LOGOUT or
            // the message is empty, so a logout does not also show a toast.
            if (!StringUtils.isEmpty(data.getMessage()) && data.getResponseStatus() != AbsBaseEntity.ResponseStatus.LOGOUT) {
                ToastUtils.makeText(mContext, data.getMessage(), 1000);
            }
        }
        return result;
    }
    public boolean isLogout(String rtCode, String message) {
        boolean result = false;
        // Only the codes "-3" and "-4" count as logout. The application handles the logout with
        // the server's message, and callers should then skip the response.
        if ("-3".equals(rtCode) || "-4".equals(rtCode)) {
            MyApplication.getInstance().logoutByApiResponse(message);
            result = true; //需要退出登陆
        }
        return result;
    }
}
