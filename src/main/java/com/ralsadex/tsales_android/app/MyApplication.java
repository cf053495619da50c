/*
 * Application singleton that starts the push SDK and crash reporting and registers an in-process
 * receiver for the single-login action. When that broadcast arrives, the receiver opens the
 * forced-logout screen if the app is in the foreground and otherwise posts a status-bar
 * notification. It also caches the push client id and the last push payload (both fed in by
 * MyGTIntentService) and hands them to listeners, including listeners registered after the value
 * arrived. It keeps a list of activities that callers add and remove, and a main-thread Handler
 * that shows toasts.
 */
package com.ralsadex.tsales_android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.callback.GetuiMsgBacklistener;
import com.ralsadex.tsales_android.ui.ForceLogoutActivity;
import com.ralsadex.tsales_android.ui.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements Handler.Callback {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * getActivity returns this same list rather than a copy, so callers share and can change it.
     */
    private List<Activity> mActivities = new ArrayList<Activity>();
    private NotificationManager notificationManager;
    /**
     * Used both as the PendingIntent request code and as the notification id, so each
     * forced-logout notification replaces the one before it.
     */
    private final int LOGIN_OUT_MSG_ID = 1112;
    private LocalBroadcastManager mLocalBroadcastManager;
    public static final int HANDDLER_WHAT_TOAST = 100;
    private Handler mHandler;
    private LoginOutReceiver loginOutReceiver;
    boolean isLogin = false;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Handler getHander() {
        return mHandler;
    }

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The SDK is initialized here, before initUserInfo registers the intent service that
        // receives its callbacks.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        initUserInfo();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        loginOutReceiver = new LoginOutReceiver();
        IntentFilter loginOutFilter = new IntentFilter();
        loginOutFilter.addAction("com.ralsadex.tsales.intent.singleLogin");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through that
        // manager reach it; logoutByApiResponse and MyGTIntentService both send that way.
        mLocalBroadcastManager.registerReceiver(loginOutReceiver, loginOutFilter);

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Created in onCreate on the main thread, so it runs on the main looper; the callback is
        // this object, so messages go to handleMessage.
        mHandler = new Handler(instance);
    }

    /**
     * 判断应用当前是否处于前台, 如果是则无需在状态栏提示通知消息
     */
    public boolean isAppOnForeground() {
        // Returns true when any running process named after this package has foreground
        // importance; a null process list gives false.
        boolean result = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void initUserInfo() {
        // 注册个推消息处理接口
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyGTIntentService.class);
    }

    /**
     * 通过进程ID获取进程名称
     */
    private String getProcessName(Context context, int pid) {
        // Returns the name of the first process whose pid matches, or null when there is no match
        // or the list is null.
        String rt = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); //获取Activity管理者
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
                if (appProcessInfo.pid == pid) {
                    rt = appProcessInfo.processName;
                    break;
                }
            }
        }
        return rt;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void notifyMsg(Context context, String title, String alertMsg) {
        if (context != null) {
            // The NotificationManager is looked up on first use and reused afterwards.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(title);
            builder.setContentText(alertMsg);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("forceLogout", true);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
            // only the newest notification's intent stays live; tapping it opens MainActivity with
            // forceLogout set to true.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, LOGIN_OUT_MSG_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build(); // need minSdkVersion 16
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The pattern alternates wait and vibrate: wait 500 ms, vibrate 500 ms, wait 500 ms,
            // vibrate 500 ms.
            notification.vibrate = new long[]{500, 500, 500, 500};
            notificationManager.notify(LOGIN_OUT_MSG_ID, notification);
        }
    }

    /**
     * 后台接口数据返回message
     */
    public void logoutByApiResponse(String content) {
        // Sends the same action that LoginOutReceiver listens for. The receiver reads msgType and
        // data, which are not set here, so they arrive as null. It also ignores the title extra
        // and loads the same warning string itself.
        Intent i = new Intent();
        i.setAction("com.ralsadex.tsales.intent.singleLogin");
        i.putExtra("title", getResources().getString(R.string.warning));
        i.putExtra("alertMsg", content);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(i);
    }

    /**
     * A different callback type from the listener class in the app package.
     */
    private com.ralsadex.tsales_android.callback.GetuiCcidBacklistener getuiCcidBacklistener;
    private GetuiMsgBacklistener getuiMsgBacklistener;
    private String ccid;
    private String data;

    /**
     * 设置获取客户端id的回调事件
     */
    public void setOnGetuiBackListener(com.ralsadex.tsales_android.callback.GetuiCcidBacklistener getuiBackListener) {
        // If a client id already arrived, it is replayed at once, so listeners work whether they
        // register before or after setCcid; passing null clears the listener.
        getuiCcidBacklistener = getuiBackListener;
        if (getuiCcidBacklistener != null && ccid != null) {
            getuiCcidBacklistener.onGetuiCcidBackListner(ccid);
        }
    }

    /**
     * 设置获取推送消息的回调事件
     */
    public void setOnGetuiMsgListener(GetuiMsgBacklistener getuiMsgBacklistener) {
        // The last payload is replayed on every registration, so registering again delivers the
        // same payload a second time.
        this.getuiMsgBacklistener = getuiMsgBacklistener;
        if (this.getuiMsgBacklistener != null && data != null) {
            this.getuiMsgBacklistener.onGetuiMsgBackListner(data);
        }
    }

    public String getCcid() {
        return this.ccid;
    }

    /**
     * Ps:推送返回的数据
     */
    public String getData() {
        return this.data;
    }

    /**
     * 设置客户端id的值
     */
    public void setCcid(String ccid) {
        // A null id is stored but is not passed to the listener.
        this.ccid = ccid;
        if (getuiCcidBacklistener != null && ccid != null) {
            getuiCcidBacklistener.onGetuiCcidBackListner(ccid);
        }
    }

    /**
     * Ps: 代表推送过来的数据
     */
    public void setMsg(String data) {
        // Called by MyGTIntentService for every payload that is not a forced logout; the value is
        // kept so that listeners registered later still receive it.
        this.data = data;
        if (getuiMsgBacklistener != null && data != null) {
            getuiMsgBacklistener.onGetuiMsgBackListner(data);
        }
    }

    /**
     * 将Activity加入Activity管理堆栈
     */
    public void addToApplicationActivityStack(Activity mActivity) {
        // Duplicates are not checked, so adding one activity twice stores it twice, and each
        // removal takes out only one entry.
        mActivities.add(mActivity);
    }

    /**
     * 当Activity不再使用时，需要将该Activity从Activity管理堆栈中移除
     */
    public void removeActivityFromActivityStack(Activity activity) {
        // Null or unknown activities are ignored.
        if (activity != null && mActivities.contains(activity)) {
            mActivities.remove(activity);
        }
    }

    public List<Activity> getActivity() {
        return mActivities;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only HANDDLER_WHAT_TOAST is handled, and msg.obj must then be a String. Returning false
        // lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            case HANDDLER_WHAT_TOAST:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

    /**
     * Inner class, so it uses the application's resources, isAppOnForeground and notifyMsg.
     */
    public class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = getResources().getString(R.string.warning);
            String msgType = "";
            String alertMsg = "";
            String msgdata = "";
            if (intent != null) {
                // These replace the empty defaults and are null for any missing extra.
                msgType = intent.getStringExtra("msgType");
                alertMsg = intent.getStringExtra("alertMsg");
                msgdata = intent.getStringExtra("data");
            }
            if (isAppOnForeground()) {
                ForceLogoutActivity.startForceLogoutActivity(context, title, msgType, alertMsg, msgdata);
            } else {
                // The notification shows only the title and alertMsg; msgType and data are not
                // passed on.
                notifyMsg(context, title, alertMsg);
            }
        }
    }
}
