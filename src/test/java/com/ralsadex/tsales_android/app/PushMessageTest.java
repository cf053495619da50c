/*
 * Drives the push intent service directly: payloads enter through onReceiveMessageData as UTF-8
 * bytes and client ids through onReceiveClientId. The tests then check the started activities,
 * posted notifications and the data and listeners held by MyApplication. setUp restarts the
 * application with Backend.restartApp before building the service, so MyApplication's state and
 * the broadcast manager belong to this test's application. Foreground or background is faked by
 * giving the ActivityManager shadow a single process entry for the app's package.
 */
package com.ralsadex.tsales_android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.callback.GetuiCcidBacklistener;
import com.ralsadex.tsales_android.callback.GetuiMsgBacklistener;
import com.ralsadex.tsales_android.ui.ForceLogoutActivity;
import com.ralsadex.tsales_android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages and the client id, delivered as the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;
    private MyGTIntentService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.restartApp();
        service = Robolectric.buildService(MyGTIntentService.class).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * After delivery the main looper is idled, so work the service posted there has run before the
     * caller asserts.
     */
    private void push(String payload) {
        service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setForeground(boolean foreground) {
        // Only importance matters here; the single entry replaces any earlier list, so a test can
        // switch between foreground and background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void startRegistersTheIntentServiceWithThePushSdk() {
        List<String> started = new ArrayList<>();
        // Draining the started services checks that the app's start launched both the push SDK's
        // service and the app's intent service, in any order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(PushService.class.getName()));
        assertTrue(started.contains(MyGTIntentService.class.getName()));
    }

    @Test
    public void singleLoginPushOpensForceLogoutInForegroundElseNotifies() {
        setForeground(true);
        // msgType "0" is the single-login push: in the foreground it starts ForceLogoutActivity
        // with alertMsg as content and the whole payload as data.
        push("{\"msgType\":\"0\",\"alertMsg\":\"已在别处登录\",\"title\":\"t\"}");
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceLogoutActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals("已在别处登录", logout.getStringExtra("content"));
        assertTrue(logout.getStringExtra("data").contains("\"msgType\":\"0\""));

        // In the background the same kind of push starts no activity and posts notification 1112
        // with alertMsg as its text.
        setForeground(false);
        push("{\"msgType\":\"0\",\"alertMsg\":\"again\",\"title\":\"t\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification notice = shadowOf(notifications).getNotification(1112);
        assertEquals("again", shadowOf(notice).getContentText());
    }

    @Test
    public void otherPushIsStoredReplayedAndNotifiedButNotJsonIsDropped() {
        // Any other msgType, here "2", is stored as the application's data, replayed to a listener
        // set later, and posted as notification 1, whose tap intent opens MainActivity with the
        // payload.
        String payload = "{\"msgType\":\"2\",\"alertMsg\":\"新订单\",\"title\":\"订单\"}";
        push(payload);
        assertEquals(payload, MyApplication.getInstance().getData());
        String[] replayed = new String[1];
        // Setting the listener hands over the stored payload at once, so replayed is filled
        // without idling the looper.
        MyApplication.getInstance().setOnGetuiMsgListener(new GetuiMsgBacklistener() {
            @Override
            public void onGetuiMsgBackListner(String data) {
                replayed[0] = data;
            }
        });
        assertEquals(payload, replayed[0]);
        Notification notice = shadowOf(notifications).getNotification(1);
        assertEquals("订单", shadowOf(notice).getContentTitle());
        assertEquals("新订单", shadowOf(notice).getContentText());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(payload, tap.getStringExtra("payload"));

        // A payload that is not JSON changes neither the stored data nor the notification count,
        // which stays at 1.
        push("not json");
        assertEquals(payload, MyApplication.getInstance().getData());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void clientIdIsStoredAndHandedToListenersNowAndLater() {
        List<String> got = new ArrayList<>();
        GetuiCcidBacklistener listener = new GetuiCcidBacklistener() {
            @Override
            public void onGetuiCcidBackListner(String ccid) {
                got.add(ccid);
            }
        };
        // The listener is set before and after the client id arrives and so gets the id twice:
        // once on arrival and once when it is set again.
        MyApplication.getInstance().setOnGetuiBackListener(listener);
        service.onReceiveClientId(service, "cid-1");
        assertEquals("cid-1", MyApplication.getInstance().getCcid());
        MyApplication.getInstance().setOnGetuiBackListener(listener);
        assertEquals(List.of("cid-1", "cid-1"), got);
    }
}
