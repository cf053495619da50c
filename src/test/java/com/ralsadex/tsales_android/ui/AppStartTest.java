/*
 * Follows the launcher intent through WelcomeActivity to MainActivity while the backend answers
 * the advert, image and version calls. The splash is checked once its image has loaded and its
 * countdown is visible. The main looper is then advanced three seconds so that the splash starts
 * the next activity and finishes. The main screen is built from that intent and waited on until
 * its version check has been sent.
 */
package com.ralsadex.tsales_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.entity.AdEntity;
import com.ralsadex.tsales_android.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The app's start: the launcher's splash, then the main screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainScreen() throws Exception {
        Backend.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG is served, so the image load can decode it and set a drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Backend.reply("/img/sale.png", 200, png.toByteArray());
        // picShowTime 2 gives the countdown text "跳过2", and the single 320×470 image is the one
        // selectAdjustAdImg must pick.
        Backend.reply("nretail.tsale.advert.getCurrentAdvert", 200, "{\"code\":\"0\",\"message\":\"成功\",\"data\":"
                + "{\"advertTime\":{\"picShowTime\":\"2\"},\"details\":{\"title\":\"sale\",\"url\":["
                + "{\"imgUrl\":\"https://cdn.example/img/sale.png\",\"imgwidth\":\"320\",\"imgheight\":\"470\"}]}}}");
        // The version reply names V2.1.4 with isupdate 0; after it MainActivity is expected to
        // start no further activity.
        Backend.reply("nretail.tsale.version.getCurrentAppVersion", 200, "{\"code\":\"0\",\"message\":\"成功\",\"data\":"
                + "{\"versionDetails\":{\"versiontext\":\"V2.1.4\",\"ispublic\":\"1\",\"isupdate\":\"0\",\"note\":\"\"}}}");
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        TextView countdown = welcome.findViewById(R.id.ad_time_tv);
        ImageView image = welcome.findViewById(R.id.ad_iv);
        assertTrue(Backend.await(() -> countdown.getVisibility() == View.VISIBLE && image.getDrawable() != null));
        AdEntity advert = ReflectionHelpers.getField(welcome, "adEntity");
        String shown = CommonUtil.selectAdjustAdImg(welcome, advert.getUrl());
        System.out.println("Splash: advert image " + shown);
        assertEquals("https://cdn.example/img/sale.png", shown);
        assertNotNull(Backend.called("/img/sale.png"));
        System.out.println("Splash: countdown \"" + countdown.getText() + "\"");
        assertEquals("跳过2", countdown.getText().toString());

        // Three seconds outlast the two-second countdown, after which the splash has started the
        // next screen and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(Backend.await(() -> Backend.called("nretail.tsale.version.getCurrentAppVersion") != null));
        Backend.settle();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The first child of the content root's first child is printed as the screen's name; its
        // text is not asserted.
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        System.out.println("Main screen: \"" + name.getText() + "\", update check asked, no upgrade dialog for the installed version");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
