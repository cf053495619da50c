/*
 * Background job started by TCLDeviceManager.init. It checks whether the host app's package name
 * passes PackageUtil.checkPackageName against the app id padded to 16 characters. The result goes
 * into the manager's checkPackageFlag, which gates connecting and monitoring, and is then reported
 * to the listener on the main thread. A passing result is saved in shared preferences, so later
 * runs skip the check.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.tcastsdk.util.CheckPkgListener;
import com.ralsadex.tcastsdk.util.PackageUtil;

final class TCLDeviceManager$1 implements Runnable {
    final TCLDeviceManager manager;
    final CheckPkgListener checkPkgListener;
    private String appId;
    private Context context;

    TCLDeviceManager$1(TCLDeviceManager tCLDeviceManager, String str, Context context, CheckPkgListener checkPkgListener) {
        this.manager = tCLDeviceManager;
        this.appId = str;
        this.context = context;
        this.checkPkgListener = checkPkgListener;
    }

    @Override
    public final void run() {
        // Pad the app id with 'x' up to 16 characters
        StringBuilder stringBuilder = new StringBuilder(this.appId);
        // The bound uses appId's length, which the loop doesn't change, so exactly 16 minus that
        // length characters are added: "abc" gets 13, and ids of 16 or more characters stay as
        // they are.
        if (16 > this.appId.length()) {
            for (int i = 0; i < 16 - this.appId.length(); i++) {
                stringBuilder.append("x");
            }
        }
        String realAppId = stringBuilder.toString();
        // Only a true result is ever stored, so a failed check is repeated on every init.
        boolean isPackageName = this.context.getSharedPreferences("checkPackageName_pref", 0).getBoolean("isPackageName", false);
        if (!isPackageName) {
            isPackageName = PackageUtil.checkPackageName(this.context.getPackageName(), realAppId);
            if (isPackageName) {
                SharedPreferences.Editor edit = this.context.getSharedPreferences("checkPackageName_pref", 0).edit();
                edit.putBoolean("isPackageName", true);
                edit.commit();
            }
        }
        this.manager.checkPackageFlag = isPackageName;
        this.manager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (checkPkgListener != null) {
                    checkPkgListener.onCallBackComplete(manager.checkPackageFlag);
                }
            }
        });
    }
}
