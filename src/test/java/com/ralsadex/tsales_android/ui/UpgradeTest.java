/*
 * Robolectric tests of the version check on MainActivity and of UpgradeDialogActivity.
 * mainWithReply wraps a versionDetails object in a successful reply, launches MainActivity and
 * waits until the version API has been called. The dialog is then built from the intent that
 * MainActivity recorded, because Robolectric records started activities without launching them.
 * ispublic and isupdate decide between no dialog, a forced dialog and an optional one.
 */
package com.ralsadex.tsales_android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tsales_android.Backend;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.entity.NewAppVersionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check on the main screen and the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String VERSION_API = "nretail.tsale.version.getCurrentAppVersion";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Callers check toasts and started activities as soon as this returns, so the wait for the
     * request and Backend.settle both come first.
     */
    private MainActivity mainWithReply(String versionDetails) throws Exception {
        Backend.reply(VERSION_API, 200, "{\"code\":\"0\",\"message\":\"成功\",\"data\":{\"versionDetails\":" + versionDetails + "}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Backend.await(() -> Backend.called(VERSION_API) != null));
        Backend.settle();
        return main;
    }

    @Test
    public void newerVersionOpensTheForcedUpgradeDialog() throws Exception {
        // The note mixes an ASCII ";" and a full-width "；". Both are expected to become line
        // breaks, giving "快\n稳\n好". With ispublic and isupdate both "1" the upgrade is forced.
        MainActivity main = mainWithReply("{\"versiontext\":\"V2.2.0\",\"ispublic\":\"1\",\"isupdate\":\"1\",\"note\":\"快;稳；好\"}");
        Intent dialogIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, dialogIntent).setup().get();
        // The title is "发现新版本" ("new version found") followed by versiontext exactly as sent, "V"
        // included.
        assertEquals("发现新版本V2.2.0", ((TextView) dialog.findViewById(R.id.tv_dialogTitle)).getText().toString());
        assertEquals("快\n稳\n好", ((TextView) dialog.findViewById(R.id.tv_newVersionMsg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_Cancel).getVisibility());
        // In a forced upgrade, back must not close the dialog, and there is no Cancel button.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.btn_Ok).performClick();
        // Only the action and the https scheme of the download intent are checked.
        Intent download = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https", download.getData().getScheme());
    }

    @Test
    public void optionalUpgradeCanBeCancelled() throws Exception {
        // isupdate "0" makes the upgrade optional, so Cancel is shown and closes the dialog.
        MainActivity main = mainWithReply("{\"versiontext\":\"2.3\",\"ispublic\":\"1\",\"isupdate\":\"0\",\"note\":\"\"}");
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View cancel = dialog.findViewById(R.id.btn_Cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void unpublishedVersionOnlySaysUpToDate() throws Exception {
        // ispublic "0" wins over isupdate "1" and a high version. The result is only the toast
        // "已是最新版本" ("already the latest version"), with no dialog.
        MainActivity main = mainWithReply("{\"versiontext\":\"V9.0\",\"ispublic\":\"0\",\"isupdate\":\"1\",\"note\":\"\"}");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void replyWithoutVersionDetailsOpensNothingAndTheNoteIsOptional() throws Exception {
        // A reply whose data has no versionDetails must start nothing.
        Backend.reply(VERSION_API, 200, "{\"code\":\"0\",\"message\":\"成功\",\"data\":{\"other\":\"1\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Backend.await(() -> Backend.called(VERSION_API) != null));
        Backend.settle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only versiontext is set, so the note and the flags stay unset. The dialog must still
        // open and show its title.
        NewAppVersionEntity entity = new NewAppVersionEntity();
        entity.setVersiontext("V3.0");
        UpgradeDialogActivity.startUpgradeDialogActivity(main, entity);
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("发现新版本V3.0", ((TextView) dialog.findViewById(R.id.tv_dialogTitle)).getText().toString());
    }
}
