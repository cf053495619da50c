/*
 * Robolectric tests of DownloadApkUtil.downLoadApk, whose second argument is "1" for a forced
 * download and "0" for an optional one. Each call shows a ProgressDialog. A success closes it and
 * starts the package installer on the saved file. A failure closes it and shows the toast
 * "下载失败,请重试!" ("download failed, please retry"). Each test gets a fresh plain Activity as the
 * context.
 */
package com.ralsadex.tsales_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.ralsadex.tsales_android.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Downloading the new APK and handing it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only a key-down is sent. The result is true when the dialog reports the back key as handled.
     */
    private static boolean back(ProgressDialog dialog) {
        return dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void forcedDownloadBlocksKeysThenStartsTheInstaller() throws Exception {
        // The last byte is set to 7, so reading it back from the saved file shows the whole
        // 10000-byte body was written.
        byte[] apk = new byte[10000];
        apk[9999] = 7;
        Backend.reply("/app.apk", 200, apk);
        new DownloadApkUtil(activity).downLoadApk("https://shop-backend.example/app.apk", "1");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced download consumes back and keeps its dialog on screen.
        assertTrue(back(dialog));
        assertTrue(dialog.isShowing());

        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so a second call would return null.
        Intent[] install = new Intent[1];
        assertTrue(Backend.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertFalse(dialog.isShowing());
        // The dialog's maximum is expected to equal the body length.
        assertEquals(10000, dialog.getMax());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's data path is expected to be a file that can be read directly.
        assertEquals(7, Files.readAllBytes(new File(install[0].getData().getPath()).toPath())[9999]);
    }

    @Test
    public void optionalDownloadClosesOnBackAndAFailedOneSaysSo() throws Exception {
        // No reply is registered for missing.apk, and the test expects the failure toast with no
        // installer started.
        new DownloadApkUtil(activity).downLoadApk("https://shop-backend.example/missing.apk", "0");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(Backend.await(() -> "下载失败,请重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An optional download's dialog closes on back.
        new DownloadApkUtil(activity).downLoadApk("https://shop-backend.example/missing.apk", "0");
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(back(dialog));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDownloadThatCannotConnectClosesItsDialogAndSaysSo() throws Exception {
        // Port 9 on loopback has nothing listening, so the connection fails rather than getting an
        // HTTP error.
        new DownloadApkUtil(activity).downLoadApk("http://127.0.0.1:9/app.apk", "1");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(Backend.await(() -> "下载失败,请重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialog.isShowing());
    }
}
