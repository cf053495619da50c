/*
 * Robolectric tests of LauncherBadgeHelper.setBadgeCount in three setups. The first has a launcher
 * receiver registered in the shadow package manager for two badge broadcast actions. The second
 * has no such receiver. The third has a Huawei brand with a content provider under the Huawei
 * launcher authority. Broadcasts are read back from the shadow application, and the Huawei call is
 * recorded by HuaweiLauncher.
 */
package com.ralsadex.tsales_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The receiver gets filters for both badge actions, so a lookup of receivers for either action
     * finds it.
     */
    private void installBadgeLauncher() {
        ComponentName launcher = new ComponentName("org.example.launcher", "org.example.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"));
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /**
     * Reads badge_count from the most recent broadcast, or -1 if the extra is missing. It throws
     * if nothing was broadcast.
     */
    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void badgeIsSetAndRemovedThroughTheLauncher() {
        installBadgeLauncher();
        LauncherBadgeHelper.setBadgeCount(app, 3);
        assertEquals(3, lastBadge());
        // A count of 0 is still broadcast, with 0, rather than skipped.
        LauncherBadgeHelper.setBadgeCount(app, 0);
        assertEquals(0, lastBadge());
    }

    @Test
    public void launcherWithoutBadgesIsOnlyLogged() {
        // With no receiver for the badge actions, nothing may be broadcast.
        LauncherBadgeHelper.setBadgeCount(app, 3);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void huaweiBadgeGoesToItsLauncherProvider() {
        ShadowBuild.setBrand("HUAWEI");
        // Registers the provider under the Huawei launcher settings authority, so the helper's
        // call on that authority reaches it.
        HuaweiLauncher provider = Robolectric.setupContentProvider(HuaweiLauncher.class, "com.huawei.android.launcher.settings");
        LauncherBadgeHelper.setBadgeCount(app, 7);
        assertEquals("change_badge", provider.method);
        assertEquals(7, provider.extras.getInt("badgenumber"));
        // The package sent is the app's own package name.
        assertEquals("com.ralsadex.tsales_android", provider.extras.getString("package"));
    }

    /**
     * Keeps the method and extras of the last call(...). The other provider operations do nothing,
     * since the test needs only call.
     */
    public static class HuaweiLauncher extends ContentProvider {
        String method;
        Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            this.method = method;
            this.extras = extras;
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
