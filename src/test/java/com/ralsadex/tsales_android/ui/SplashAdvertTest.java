/*
 * Robolectric tests of the splash advert in WelcomeActivity. Each test registers canned Backend
 * replies for the advert API and any images, builds the activity, and waits until the screen
 * reacts to the reply. It then moves the main looper's clock forward to drive the once-a-second
 * countdown, and checks which activity was started and when. Backend.start runs in setUp before
 * every test.
 */
package com.ralsadex.tsales_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The splash advert. The screen here is 320x470 px. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {
    /**
     * The advert request is matched by this method name, while images are matched by their URL
     * path.
     */
    private static final String AD_API = "nretail.tsale.advert.getCurrentAdvert";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void advertShowsTheImageThatFitsTheScreenAndCountsDownUntilSkipped() throws Exception {
        // The image is a 4x4 PNG (PNG ignores the quality of 100). Both image URLs get the same
        // bytes, so only which URL was requested tells the two apart.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Backend.reply("/img/fit.png", 200, png.toByteArray());
        Backend.reply("/img/wide.png", 200, png.toByteArray());
        // The 1080x1080 image comes first and the 320x470 one second. On the 320x470 screen the
        // test expects the second one, so the choice goes by size and not by list order.
        // picShowTime is empty and videoShowTime is "3", and the countdown is expected to start
        // from 3.
        Backend.reply(AD_API, 200, "{\"code\":\"0\",\"message\":\"成功\",\"data\":{\"advertTime\":{\"picShowTime\":\"\","
                + "\"videoShowTime\":\"3\"},\"details\":{\"title\":\"sale\",\"url\":["
                + "{\"imgUrl\":\"https://cdn.example/img/wide.png\",\"imgwidth\":\"1080\",\"imgheight\":\"1080\"},"
                + "{\"imgUrl\":\"https://cdn.example/img/fit.png\",\"imgwidth\":\"320\",\"imgheight\":\"470\"}]}}}");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView countdown = welcome.findViewById(R.id.ad_time_tv);
        ImageView image = welcome.findViewById(R.id.ad_iv);

        // The image arrives asynchronously, so the test waits for a drawable before it asks which
        // URLs were fetched.
        assertTrue(Backend.await(() -> image.getDrawable() != null));
        assertNotNull(Backend.called("/img/fit.png"));
        assertNull(Backend.called("/img/wide.png"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // The label is "跳过" ("skip") followed by the seconds left. One second of looper time takes
        // it from 3 to 2.
        assertEquals("跳过3", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过2", countdown.getText().toString());

        // Skipping must start MainActivity at once and finish the splash.
        countdown.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Five seconds is well past the 2 seconds that were left. getNextStartedActivity removes
        // the intent it returns, so null here means the countdown started nothing more after the
        // skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the countdown is stopped by the skip", shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void failedRequestShowsTheBackgroundForFiveSecondsOnce() throws Exception {
        // A 500 reply with an empty body sends the screen down its fallback path.
        Backend.reply(AD_API, 500, "");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView countdown = welcome.findViewById(R.id.ad_time_tv);
        // The countdown only becomes visible once the failed reply has been handled, hence the
        // wait.
        assertTrue(Backend.await(() -> countdown.getVisibility() == View.VISIBLE));
        assertEquals("跳过5", countdown.getText().toString());
        ImageView image = welcome.findViewById(R.id.ad_iv);
        // The fallback shows the ad_bg drawable as the image view's background, which the shadow
        // reports by its resource id.
        assertEquals(R.drawable.ad_bg, shadowOf(image.getBackground()).getCreatedFromResId());

        // At 4 s the splash is still up and at 6 s it has finished, so the five-second countdown
        // ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWithBackStopsTheCountdown() throws Exception {
        Backend.reply(AD_API, 500, "");
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        assertTrue(Backend.await(() -> welcome.findViewById(R.id.ad_time_tv).getVisibility() == View.VISIBLE));
        // Neither back nor the full teardown may lead to MainActivity. After 6 s, past the
        // 5-second countdown, nothing at all has been started.
        welcome.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
