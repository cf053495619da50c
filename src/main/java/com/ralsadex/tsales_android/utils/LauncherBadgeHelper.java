/*
 * Sets or clears the unread-count badge on the app's launcher icon, choosing a route from
 * Build.BRAND. setBadgeCount sends Huawei devices through the Huawei launcher's content provider
 * and every other brand through sendBadgeNum2PhoneByDefault. That method applies positive counts
 * with ShortcutBadger and hands zero or negative counts to removeBadgeCount. removeBadgeCount
 * sends Huawei a count of 0 and uses ShortcutBadger.removeCount for all other brands, and it never
 * routes back into sendBadgeNum2PhoneByDefault, so a zero count cannot recurse. Each sender wraps
 * its launcher call in a try/catch and only prints and logs failures.
 */
package com.ralsadex.tsales_android.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 用于设置应用角标
 */
public class LauncherBadgeHelper {

    private static final String TAG = "LauncherBadgeHelper";
    
    /**
     * Hard-coded rather than read from the Context, so every badge request names this package;
     * renaming the application package means editing this value.
     */
    private static final String PACKAGE_NAME = "com.ralsadex.tsales_android";
    
    /**
     * Fully qualified launch activity, paired with PACKAGE_NAME in the Huawei bundle and in every
     * broadcast so the request identifies the icon to badge.
     */
    private static final String LAUNCH_ACTIVIYT = "com.ralsadex.tsales_android.ui.MainActivity";
    
    /**
     * 删除角标
     */
    public static void removeBadgeCount(Context context) {
        LogUtils.d(TAG, "removeBadgeCount()");
        String facturerBrand = Build.BRAND;
        LogUtils.d(TAG, "setBadgeCount(),facturerBrand:" + facturerBrand);
        // Huawei gets an explicit count of 0 through its provider instead of ShortcutBadger; every
        // other branch, including the final else, ends in removeBadgeDefault, so only the Huawei
        // case behaves differently.
        if ("Huawei".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2Huawei(context,0);
            
        } else if ("Xiaomi".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("Vivo".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("Oppo".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("Meizu".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("sony".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("samsung".toLowerCase().contains(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else if ("HTC".equalsIgnoreCase(facturerBrand)) {
            
            removeBadgeDefault(context);
            
        } else {
            
            removeBadgeDefault(context);
            
        }
    }

    /**
     * Any exception from ShortcutBadger is printed and dropped, so clearing the badge does not
     * throw to the caller.
     */
    private static void removeBadgeDefault(Context context) {
        try {
            ShortcutBadger.removeCount(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Huawei receives the raw count, while other brands clear the badge for counts of 0 or less;
     * e.g. setBadgeCount(ctx, 0) sends badgenumber 0 on a Huawei device but goes to
     * removeBadgeCount on a Xiaomi device.
     */
    public static void setBadgeCount(Context context, int count) {
        String facturerBrand = Build.BRAND;
        LogUtils.d(TAG, "setBadgeCount(),facturerBrand:" + facturerBrand);
        if ("Huawei".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2Huawei(context, count);
            
        } else if ("Xiaomi".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("Vivo".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("Oppo".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("Meizu".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("sony".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("samsung".toLowerCase().contains(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else if ("HTC".equalsIgnoreCase(facturerBrand)) {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        } else {
            
            sendBadgeNum2PhoneByDefault(context, count);
            
        }
    }
    
    private static void sendBadgeNum2PhoneByDefault(Context context, int count) {
        // Only positive counts are applied; e.g. count 3 calls applyCount(context, 3), while 0 or
        // -1 fall to removeBadgeCount, which for these non-Huawei brands reaches
        // removeBadgeDefault rather than coming back here.
        if (count > 0) {
            try {
                ShortcutBadger.applyCount(context, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            removeBadgeCount(context);
        }
    }
    
    /**
     * Puts the package, launch activity and count in a Bundle and passes it to the Huawei
     * launcher's badge provider through ContentResolver.call with the change_badge method. The
     * count is sent as given, with no clamping. A missing provider or a rejected call is caught
     * and logged as failed.
     */
    public static void sendBadgeNum2Huawei(Context context, int num) {
        LogUtils.d(TAG, "sendBadgeNum2Huawei(), start!!!");
        Bundle bunlde = new Bundle();
        bunlde.putString("package", PACKAGE_NAME);
        bunlde.putString("class", LAUNCH_ACTIVIYT);
        bunlde.putInt("badgenumber", num);
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
            LogUtils.d(TAG, "sendBadgeNum2Huawei(), successed!!!");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "sendBadgeNum2Huawei(), failed!!!");
        }
    }
    
    /**
     * Reads the extraNotification field of a newly built Notification by reflection and invokes
     * its setMessageCount(int) with count. Where that field or method does not exist,
     * getDeclaredField or getDeclaredMethod throws and the catch logs an error.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void sendBadgeNum2XiaoMi(Context context,int count) {
        LogUtils.d(TAG, "sendBadgeNum2XiaoMi(), start!!!");
        try {
            Notification notification = new Notification();
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
            LogUtils.d(TAG, "sendBadgeNum2XiaoMi(), successed!!");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "sendBadgeNum2XiaoMi(), error!!!");
        }
    }
    
    /**
     * Broadcasts launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM with package, class and count
     * extras; the count is passed unchanged, so 0 reaches the receiver as 0.
     */
    private static void sendBadgeNumDefault(Context context, int count) {
        LogUtils.d(TAG, "sendBadgeNumDefault(), start, count:" + count);
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", PACKAGE_NAME);
        intent.putExtra("className", LAUNCH_ACTIVIYT);
        intent.putExtra("notificationNum", count);
        try {
            context.sendBroadcast(intent);
            LogUtils.d(TAG, "sendBadgeNumDefault(), successed!! count:" + count);
        } catch (Exception e) {
        	e.printStackTrace();
            LogUtils.e(TAG, "sendBadgeNumDefault(), error!!!");
        }
    }
    
    /**
     * Builds the same BADGE_COUNT_UPDATE action and badge_count extras as sendGoogleIconBadgeNum,
     * which additionally guards against a null context.
     */
    private static void sendBadgeNum2Samsumg(Context context,int count) {
        LogUtils.d(TAG, "sendBadgeNum2Samsumg(),count:" + count);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", PACKAGE_NAME);
        intent.putExtra("badge_count_class_name", LAUNCH_ACTIVIYT);
        intent.putExtra("badge_count", count);
        try {
        	context.sendBroadcast(intent);
        	LogUtils.d(TAG, "sendBadgeNum2Samsumg(),successed!!!");
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtils.e(TAG, "sendBadgeNum2Samsumg(),failed!!!");
        }
    }
    
    private static void sendBadgeNum2Sony(Context context,int count) {
        Intent localIntent = new Intent();
        // SHOW_MESSAGE is derived from the count, e.g. 5 gives true and 0 gives false, so a zero
        // count asks for the badge to be hidden while still sending MESSAGE 0.
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", (count > 0));
        localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", LAUNCH_ACTIVIYT);// 启动的Activity的全名和包名
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count);// 即为在图标右上角显示的数字。
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", PACKAGE_NAME);
        try {
            context.sendBroadcast(localIntent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 设置Google原生桌面的角标
     * @param number
     */
    private static void sendGoogleIconBadgeNum(Context context,int number) {
    	// Returns before building the intent when context is null; among the senders here, only
    	// this one checks for that.
    	if (context == null) {
    		LogUtils.e(TAG, "setGoogleIconBadgeNum(), context is null!!!");
    		return;
    	}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", number);
		intent.putExtra("badge_count_package_name", PACKAGE_NAME);
		intent.putExtra("badge_count_class_name", LAUNCH_ACTIVIYT);
		try {
		    context.sendBroadcast(intent);
		    LogUtils.d(TAG, "setGoogleIconBadgeNum(), successed!!!");
		} catch (Exception e) {
		    e.printStackTrace();
		    LogUtils.e(TAG, "setGoogleIconBadgeNum(), failed!!!");
		}
    }
}
