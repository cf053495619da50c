/*
 * Checks the device registration call and CommonModel's generic request against the local Backend,
 * which routes every https URL to itself and records each request. setUp starts the backend,
 * restarts the application and stores an access token containing a space, so that the header's
 * encoding can be checked. The register helper clears recorded calls, sets the reply and calls
 * getuiDeviceRegister. It then waits until the request lands and settles, so the reply has been
 * handled before logs or started activities are read.
 */
package com.ralsadex.tsales_android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.model.CommonModel;
import com.ralsadex.tsales_android.ui.ForceLogoutActivity;
import com.ralsadex.tsales_android.utils.CommonLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/** The device registration and the common request. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterTest {
    private static final String REGISTER = "/salesreport/rest/device/register";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.restartApp();
        app = RuntimeEnvironment.getApplication();
        // The space in "tok en" must come back as "tok+en" in the login-token header.
        app.getSharedPreferences("tsales", Context.MODE_PRIVATE).edit().putString("accessToken", "tok en").commit();
    }

    /**
     * The text is base64-encoded and the resulting string encoded again, the same double encoding
     * that is decoded from jsonParam below.
     */
    private static String twice(String text) {
        Base64.Encoder b64 = Base64.getEncoder();
        return b64.encodeToString(b64.encodeToString(text.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Looks for an exact message under CommonLog.TAG in Robolectric's captured log.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonLog.TAG)) if (item.msg.equals(text)) return true;
        return false;
    }

    private void register(String reply) throws Exception {
        Backend.calls.clear();
        Backend.reply(REGISTER, 200, reply);
        new PushReceiverPresenter(app).getuiDeviceRegister("u1", "138", "uuid-1", "cid-1");
        assertTrue(Backend.await(() -> Backend.called(REGISTER) != null));
        Backend.settle();
    }

    @Test
    public void registerPostsTheEncodedFieldsAndHandlesEachReplyCode() throws Exception {
        register("{\"code\":\"0\",\"message\":\"ok\",\"data\":\"" + twice("{\"registered\":true}") + "\"}");
        Backend.Call call = Backend.called(REGISTER);
        Map<String, String> form = new HashMap<>();
        // Each pair is split only on its first "=", so base64 padding in a value stays whole
        // before URL-decoding.
        for (String pair : call.body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("2", form.get("platform"));
        assertEquals("2.1.4", form.get("app_version"));
        Base64.Decoder b64 = Base64.getDecoder();
        // jsonParam holds the user fields as JSON, base64-encoded twice; decoding twice gives the
        // object checked below.
        JSONObject fields = new JSONObject(new String(b64.decode(b64.decode(form.get("jsonParam"))), StandardCharsets.UTF_8));
        assertEquals("u1", fields.getString("userId"));
        assertEquals("138", fields.getString("mobile"));
        assertEquals("uuid-1", fields.getString("uuid"));
        assertEquals("cid-1", fields.getString("ccid"));
        assertEquals("2", fields.getString("deviceType"));
        assertEquals("tok+en", call.token);
        // On code "0" the double-encoded data field is decoded and logged as this message.
        assertTrue(logged("ccid给后台返回数据:{\"registered\":true}"));

        // Code "1" logs the message as an error; code "-3" opens ForceLogoutActivity with the
        // message as content, even with no data field.
        register("{\"code\":\"1\",\"message\":\"参数错误\",\"data\":\"\"}");
        assertTrue(logged("ccid,err:参数错误"));

        register("{\"code\":\"-3\",\"message\":\"请重新登录\"}");
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceLogoutActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals("请重新登录", logout.getStringExtra("content"));
    }

    @Test
    public void commonRequestEmitsTheReplyOrTheError() throws Exception {
        // The 500 reply has an empty body, so the server sends no body length; CommonModel must
        // report it through onError as a VolleyError, while the 200 reply arrives through onNext.
        Backend.reply("/ok", 200, "{\"code\":\"0\"}");
        Backend.reply("/broken", 500, "");
        Object[] results = new Object[2];
        // The host names do not matter: every https URL goes to the local server, which matches
        // these replies by path.
        String[] urls = {"https://shop-backend.example/ok", "https://shop-backend.example/broken"};
        for (int i = 0; i < 2; i++) {
            final int n = i;
            new CommonModel(app).commonRequest(urls[i], "{}").subscribe(new Subscriber<JSONObject>() {
                @Override public void onCompleted() { }
                @Override public void onError(Throwable e) { results[n] = e; }
                @Override public void onNext(JSONObject reply) { results[n] = reply; }
            });
        }
        assertTrue(Backend.await(() -> results[0] != null && results[1] != null));
        assertEquals("0", ((JSONObject) results[0]).getString("code"));
        assertTrue(results[1] instanceof VolleyError);
        // The common request must also send the login-token header.
        assertNotNull(Backend.called("/ok").token);
    }
}
