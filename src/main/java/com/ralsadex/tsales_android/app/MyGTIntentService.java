/*
 * Receives push SDK callbacks. Transmitted payloads are parsed as JSON: msgType "0" becomes a
 * local single-login broadcast, which MyApplication's receiver turns into the forced-logout screen
 * or notification. Any other parsed payload is stored through MyApplication.setMsg and posted as a
 * notification that carries the raw payload. New client ids are forwarded to
 * MyApplication.setCcid; the other callbacks do nothing.
 */
package com.ralsadex.tsales_android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.ui.MainActivity;
import com.ralsadex.tsales_android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGTIntentService extends GTIntentService {
    private final String TAG = "MyGTIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    private NotificationManager notificationManager;
    /**
     * Starts at 0 and is incremented before each notify, so the first notification gets id 1 and
     * the next gets id 2. Each push therefore adds a new notification instead of replacing the
     * last one.
     */
    private int mMsgId;
    private int msgCountId = 0;
    private final int LOGIN_OUT_MSG_ID = 1112;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtils.w(TAG, "onReceiveMessageData...,msg:" + msg);
        msgCountId = msgCountId + 1;
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset.
            String data = new String(payload);
            JSONObject jsonObject = null;
            try {
                // If the payload is not valid JSON, the error is printed, jsonObject stays null
                // and the message is dropped.
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                LogUtils.d(TAG, "个推消息(),onCallBack:" + data);
                String title = null;
                String alertMsg = null;
                String msgType = null;
                try {
                    // getString throws when a key is missing. Because both reads share one try, a
                    // missing msgType also leaves alertMsg null. The title has its own try, so a
                    // missing title does not affect them.
                    if (jsonObject.getString("msgType") != null) {
                        msgType = jsonObject.getString("msgType");
                    }
                    if (jsonObject.getString("alertMsg") != null) {
                        alertMsg = jsonObject.getString("alertMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    title = jsonObject.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the exact string "0" forces a logout; the raw JSON goes along as the data
                // extra.
                if (msgType != null && "0".equals(msgType)) {//推送收到  msgType为0的情况。才表示用户被迫退出登录
                    LogUtils.d(TAG, "单点登录-->>强制退出");
                    Intent i = new Intent();
                    i.setAction("com.ralsadex.tsales.intent.singleLogin");
                    i.putExtra("msgType", msgType);
                    i.putExtra("alertMsg", alertMsg);
                    i.putExtra("data", data);
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(i);
                } else {
                    LogUtils.d(TAG, "个推消息 -> data = " + data);
                    // Application.onCreate runs before any service is created, so the instance is
                    // already set here.
                    MyApplication myApplication = MyApplication.getInstance();
                    myApplication.setMsg(data);
                    notifyMsg(context, title, alertMsg, data);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void notifyMsg(Context context, String title, String alertMsg, String data) {
        if (context != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.logo);
            // Title and text are set only when they are non-empty, so a payload without them
            // produces a notification with only the icon.
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(alertMsg)) {
                builder.setContentText(alertMsg);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("forceLogout", true);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("payload", data);
            // Every notification uses request code 1112 with FLAG_CANCEL_CURRENT, so each new one
            // cancels the previous PendingIntent and only the latest notification's payload extra
            // stays live.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, LOGIN_OUT_MSG_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build(); // need minSdkVersion 16
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.vibrate = new long[]{500, 500, 500, 500};
            mMsgId = mMsgId + 1;
            notificationManager.notify(mMsgId, notification);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        // setCcid stores the id and notifies any registered listener at once.
        MyApplication myApplication = MyApplication.getInstance();
        myApplication.setCcid(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

}
