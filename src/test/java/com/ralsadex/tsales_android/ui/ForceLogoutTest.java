/*
 * Covers the forced logout screen from both ends: started directly with a message and payload, and
 * started by MainActivity when a backend reply carries code -4. It also checks
 * MainPresenterIml.checkResponseSuccess, which toasts a failed reply's message but stays silent
 * once the reply is marked as a logout. setUp starts the backend and restarts the application, so
 * each test sees fresh application data.
 */
package com.ralsadex.tsales_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.entity.AbsBaseEntity;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;
import com.ralsadex.tsales_android.presenter.MainPresenterIml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forced logout screen, reached from a push or from any reply with code -3 or -4. */
@RunWith(RobolectricTestRunner.class)
public class ForceLogoutTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.restartApp();
    }

    @Test
    public void screenShowsItsTextAndConfirmOpensMainWithTheData() {
        Application app = RuntimeEnvironment.getApplication();
        // The started intent is taken from the application's shadow and built into the activity,
        // so the screen shows exactly the extras it carries.
        ForceLogoutActivity.startForceLogoutActivity(app, "", "0", "在其他设备登录", "{\"msgType\":\"0\"}");
        ForceLogoutActivity screen = Robolectric.buildActivity(ForceLogoutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.warning), ((TextView) screen.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("在其他设备登录", ((TextView) screen.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Back is swallowed: the screen is not finishing afterwards, so only the confirm button
        // leaves it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Confirm starts MainActivity with the data as payload, stores the data in MyApplication
        // and finishes the screen.
        screen.findViewById(R.id.tv_logout_sure).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"msgType\":\"0\"}", main.getStringExtra("payload"));
        assertEquals("{\"msgType\":\"0\"}", MyApplication.getInstance().getData());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void replyWithLogoutCodeOpensTheLogoutScreen() throws Exception {
        // Code -4 on the version check must open the logout screen with the reply's message; await
        // keeps idling the looper until a started activity appears.
        Backend.reply("nretail.tsale.version.getCurrentAppVersion", 200, "{\"code\":\"-4\",\"message\":\"账号已在别处登录\",\"data\":{}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] logout = new Intent[1];
        assertTrue(Backend.await(() -> (logout[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(ForceLogoutActivity.class.getName(), logout[0].getComponent().getClassName());
        assertEquals("账号已在别处登录", logout[0].getStringExtra("content"));
    }

    @Test
    public void failedReplyIsToastedExceptOnLogout() {
        // The activity is only created through get(), never set up, before it is handed to the
        // presenter.
        MainPresenterIml presenter = new MainPresenterIml(Robolectric.buildActivity(MainActivity.class).get());
        NewAppVersionEntity failed = new NewAppVersionEntity();
        // parseResponse reads code 1 as a failure, so checkResponseSuccess returns false and
        // toasts the message.
        failed.parseResponse("{\"code\":\"1\",\"message\":\"参数错误\",\"data\":{\"versionDetails\":{}}}");
        ShadowToast.reset();
        assertFalse(presenter.checkResponseSuccess(failed));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Marked LOGOUT, the same reply is still a failure, but no toast is shown.
        failed.setResponseStatus(AbsBaseEntity.ResponseStatus.LOGOUT);
        assertFalse(presenter.checkResponseSuccess(failed));
        assertNull(ShadowToast.getLatestToast());
    }
}
