/*
 * Tracks the apps installed on a connected device and reports install, uninstall and progress
 * events for them. It also bundles static helpers for image downscaling, audio-list JSON, local IP
 * lookup, AES and parsing. A single instance registers a device listener that receives text
 * messages split on ">>" and updates a sorted, synchronized app list from them. It sends GET,
 * PACKAGEINFO and list commands back through the connected device. Commands go out only while the
 * device is ready and the device manager's package-check flag is set. Listener notifications are
 * posted to the main looper's handler.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.bean.AudioInfo;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfoComparator;
import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.device.command.GetCommand;
import com.ralsadex.tcastsdk.mediacontroller.device.command.ListCommand;
import com.ralsadex.tcastsdk.mediaserver.service.MediaService;
import com.ralsadex.tcastsdk.util.Base64Util;
import com.ralsadex.tcastsdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; connectedDevice and the connect/disconnect hooks come
 * from BaseProxy, which this class extends.
 */
public class AppDeviceController extends BaseProxy {

    /**
     * Handed out by a MediaServerApi.
     */
    public interface Callback {
    }

    /**
     * Contract for components that report whether they are ready and expose a MediaService.
     */
    public interface Listener {
        boolean isReady();
        MediaService getService();
    }

    /**
     * Stateless static helpers; none of them touch the controller's state.
     */
    public static class Utils {

        /**
         * Returns a downscaled and recompressed copy of the image in the given format, or null
         * when no downscaling happens. For example, a 2500-pixel-wide image gives round(2500/1920)
         * = 1, so the result is null.
         */
        public static byte[] compressImageWithFormat(final File sourceFile, final CompressFormat format) throws IOException {
            byte[] compressedBytes = null;

            final FileInputStream fis = new FileInputStream(sourceFile);
            // 先只查询大小,減少內存的消耗
            final Options option = new BitmapFactory.Options();
            // The first decode only fills outWidth, outHeight and outMimeType and allocates no
            // pixels. The stream is reopened below because this pass consumes it.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, option);
            fis.close();
            // Must be reset before the real decode, or the second decodeStream would again return
            // no bitmap.
            option.inJustDecodeBounds = false;

            // 计算缩放比,最大寬高设置为1920*1080
            int scale = 0;
            final int outWidth = option.outWidth;
            final int outHeight = option.outHeight;
            // The scale comes from the longer side only, against 1920. For example, 4000x3000
            // gives round(4000/1920) = round(2.08) = 2.
            if (outWidth >= outHeight && outWidth > 1920) {
                scale = Math.round(option.outWidth / (float) 1920);
            } else if (outWidth < outHeight && outHeight > 1920) {
                scale = Math.round(option.outHeight / (float) 1920);
            }
            if (scale > 1) {
                // inSampleSize makes the decoder keep every Nth pixel. A scale of 2 turns
                // 4000x3000 into about 2000x1500.
                option.inSampleSize = scale;

                final FileInputStream fis2 = new FileInputStream(sourceFile);
                final Bitmap bitmap = BitmapFactory.decodeStream(fis2, null, option);

                // 如果圖片大於最大限制，則進行质量压缩
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    // Starts at full quality and only lowers quality if the output exceeds 1 MiB
                    // (1024*1024 bytes).
                    bitmap.compress(format, 100, baos);
                    int quality = 90;
                    // Tries qualities 90, 75, 60, 45, 30 and 15, then stops once quality reaches
                    // 0. The output can therefore still be over 1 MiB. For PNG, Android ignores
                    // the quality value, so every pass yields the same size.
                    while (baos.toByteArray().length > 1024*1024 && quality > 0) {
                        baos.reset(); // 重置baos即清空baos
                        // If compress reports failure, the partial output left in baos is what
                        // gets returned.
                        if (!bitmap.compress(format, quality, baos)) {
                            break;
                        }
                        quality -= 15;
                    }
                    // Frees the pixel memory right away rather than waiting for garbage collection
                    // of the decoded bitmap.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                fis2.close();
                // If the decode returned null, this yields an empty array rather than null.
                compressedBytes = baos.toByteArray();
            }

            return compressedBytes;
        }

        /**
         * Same pipeline as compressImageWithFormat, but the output format follows the source's
         * MIME type from the bounds pass. It returns null for unknown or undecodable images.
         */
        public static byte[] compressImage(final File sourceFile) throws IOException {
            byte[] compressedBytes = null;

            final FileInputStream fis = new FileInputStream(sourceFile);
            // 先只查询大小,減少內存的消耗
            final Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, option);
            fis.close();
            option.inJustDecodeBounds = false;

            // 计算缩放比,最大寬高设置为1920*1080
            int scale = 0;
            final int outWidth = option.outWidth;
            final int outHeight = option.outHeight;
            final String mimeType = option.outMimeType;

            CompressFormat format = null;
            // A null MIME type means the bounds pass could not recognize the file as an image.
            if (mimeType == null) {
                return compressedBytes;
            } else if ("image/jpeg".equals(mimeType)) {
                format = CompressFormat.JPEG;
            } else if ("image/png".equals(mimeType)) {
                format = CompressFormat.PNG;
            } else  if ("image/webp".equals(mimeType)) {
                format = CompressFormat.WEBP;
            } else {
                // unsupported then return null
                return compressedBytes;
            }

            if (outWidth >= outHeight && outWidth > 1920) {
                scale = Math.round(option.outWidth / (float) 1920);
            } else if (outWidth < outHeight && outHeight > 1920) {
                scale = Math.round(option.outHeight / (float) 1920);
            }
            if (scale > 1) {
                option.inSampleSize = scale;

                final FileInputStream fis2 = new FileInputStream(sourceFile);
                final Bitmap bitmap = BitmapFactory.decodeStream(fis2, null, option);

                // 如果圖片大於最大限制，則進行质量压缩
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(format, 100, baos);
                    int quality = 90;
                    while (baos.toByteArray().length > 1024*1024 && quality > 0) {
                        baos.reset(); // 重置baos即清空baos
                        if (!bitmap.compress(format, quality, baos)) {
                            break;
                        }
                        quality -= 15;
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                fis2.close();
                compressedBytes = baos.toByteArray();
            }

            return compressedBytes;
        }

        /**
         * Produces {"list":[{"name","url","singer","coverPath","album"},...]}. A null list returns
         * an empty string, and an empty list returns {"list":[]}.
         */
        public static String audioListToJson(final List<AudioInfo> arrayList) {
            if (arrayList != null) {
                final int size = arrayList.size();
                String jsonAudiolist = "";
                final JSONObject musicObj = new JSONObject();
                final JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    final AudioInfo musicBean = arrayList.get(i);
                    String title = musicBean.getTitle();
                    // Missing fields are written as the literal text "null" rather than JSON null,
                    // so every entry has all five keys as strings.
                    if (null == title) {
                        title = "null";
                    }

                    String url = musicBean.getUrl();
                    if (null == url) {
                        url = "null";
                    }
                    String artist = musicBean.getArtist();
                    if (null == artist) {
                        artist = "null";
                    }

                    String coverPath = musicBean.getCoverPath();
                    if (null == coverPath) {
                        coverPath = "null";
                    }

                    String album = musicBean.getAlbum();
                    if (null == album) {
                        album = "null";
                    }
                    final JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("name", title);
                        jsonObj.put("url", url);
                        jsonObj.put("singer", artist);
                        jsonObj.put("coverPath", coverPath);
                        jsonObj.put("album", album);
                        array.put(jsonObj);
                    } catch (final JSONException e) {
                        // An entry whose put fails is left out of the array, and the rest of the
                        // list is still written.
                        e.printStackTrace();
                    }
                }
                try {
                    musicObj.put("list", array);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                jsonAudiolist = musicObj.toString();
                return jsonAudiolist;
            }
            return "";
        }

        /**
         * Returns a string for the first non-loopback address found on any interface. The Wi-Fi IP
         * is preferred whenever it differs from that address.
         */
        public static String getLocalIp(final Context context) {
            try {
                if (NetworkInterface.getNetworkInterfaces() == null) {
                    return null;
                }
                for (final Enumeration en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements();) {
                    final NetworkInterface intf = (NetworkInterface) en
                            .nextElement();
                    for (final Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        final InetAddress inetAddress = enumIpAddr
                                .nextElement();
                        // Only the first non-loopback address is examined; the method returns from
                        // inside this branch.
                        if (!inetAddress.isLoopbackAddress()) {
                            final WifiManager wifiManager = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            final WifiInfo wifiInfo = wifiManager
                                    .getConnectionInfo();
                            // WifiInfo stores the IPv4 address with the first octet in the lowest
                            // byte. For example, 0x0100A8C0 becomes 192.168.0.1. When the value is
                            // 0 (no Wi-Fi address), wifiIp stays an empty string.
                            int ipAddress = wifiInfo.getIpAddress();
                            String wifiIp = "";
                            if (ipAddress != 0) {
                                wifiIp = (ipAddress & 0xff) + "."
                                        + (ipAddress >> 8 & 0xff) + "."
                                        + (ipAddress >> 16 & 0xff) + "."
                                        + (ipAddress >>> 24);
                            }
                            Log.e("jdoe", "wifiIp>>" + wifiIp);
                            // Because wifiIp differs from the interface address whenever Wi-Fi has
                            // no IP, this branch returns an empty string in that case.
                            if (!inetAddress.getHostAddress().toString()
                                    .equals(wifiIp))
                                return wifiIp;
                            else
                                return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (final SocketException ex) {
                // Interface enumeration failures are rethrown unchecked, so callers see a
                // RuntimeException instead of null.
                throw new RuntimeException(ex);
            }
            return null;
        }

        /**
         * Encrypts with AES/CBC/PKCS5Padding using keyV directly as the key and the IV from aesIv.
         * It returns null on any listed crypto exception, such as a key length other than 16, 24
         * or 32 bytes.
         */
        @SuppressLint("TrulyRandom")
        public static byte[] encryptAes(final byte[] clearText, final byte[] keyV) {

            try {
                final KeyGenerator kgen = KeyGenerator.getInstance("AES");
                kgen.init(128);

                final SecretKeySpec skeySpec = new SecretKeySpec(keyV, "AES");
                // PKCS5 padding rounds the output up to the next multiple of 16 bytes. For
                // example, 20 bytes of input give 32 bytes, and 16 bytes give 32.
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                final IvParameterSpec iv = new IvParameterSpec(aesIv());
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                final byte[] encrypt = cipher.doFinal(clearText);
                return encrypt;
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (final NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidKeyException e) {
                e.printStackTrace();
            } catch (final IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (final BadPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a fresh 16-byte IV on each call. The (byte) cast keeps the low 8 bits, so table
         * entries above 0x7F become negative bytes.
         */
        private static byte[] aesIv() {
            final int[] ios = {0x12, 0x34, 0x56, 0x78, 0x90, 0xAB, 0xCD, 0xEF, 0x12, 0x34, 0x56, 0x78, 0x90, 0xAB, 0xCD, 0xEF};
            final byte[] ivs = new byte[16];
            for (int i = 0, j = ivs.length; i < j; i++) {
                ivs[i] = (byte) ios[i];
            }
            return ivs;
        }

        /**
         * Reverses encryptAes with the same key and IV. A wrong key or corrupted data usually
         * raises BadPaddingException, which yields null.
         */
        public static byte[] decryptAes(final byte[] encrypted, final byte[] keyV) {

            try {
                final KeyGenerator kgen = KeyGenerator.getInstance("AES");
                kgen.init(128);

                final SecretKeySpec skeySpec = new SecretKeySpec(keyV, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                final IvParameterSpec iv = new IvParameterSpec(aesIv());
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // The input length must be a multiple of 16, or IllegalBlockSizeException is
                // caught and null is returned.
                final byte[] decrypted = cipher.doFinal(encrypted);
                return decrypted;
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (final NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidKeyException e) {
                e.printStackTrace();
            } catch (final IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (final BadPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * XOR with 0xFF flips every bit, for example 0x0F to 0xF0. Applying it twice restores the
         * input.
         */
        private static byte[] invertBytes(final byte[] bytes) {
            final byte[] invert = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                invert[i] = (byte) (bytes[i] ^ 0xFF);
            }
            return invert;
        }

        /**
         * Base64-decodes, inverts each byte, then builds a String with the platform default
         * charset.
         */
        public static String decryptString(final String str) {
            return new String(invertBytes(Base64Util.decode(str)));
        }

        /**
         * Returns defaultValue for null, empty or non-numeric input. For example, ("12a", 5) logs
         * the exception and returns 5.
         */
        public static int parseInt(final String value, final int defaultValue) {
            int targetValue = defaultValue;
            if (!TextUtils.isEmpty(value)) {
                try {
                    targetValue = Integer.valueOf(value);
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return targetValue;
        }

        /**
         * Same rules as parseInt, but for long values.
         */
        public static long parseLong(final String value, final long defaultValue) {
            Long targetValue = defaultValue;
            if (!TextUtils.isEmpty(value)) {
                try {
                    targetValue = Long.valueOf(value);
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return targetValue;
        }
    }

    private static final String TAG = LogUtil.getTag(AppDeviceController.class);
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AppDeviceController instance;

    /**
     * Bound to the main looper, so every posted notification runs on the UI thread whatever thread
     * delivered the device message.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The synchronized wrapper guards single calls. Sequences such as clear-then-addAll rely on
     * the synchronized methods of this class.
     */
    private List<TVAppsInfo> appList;


    private List<Listener> listeners;

    private List<Listener> pendingListeners;


    private TVAppsInfoComparator comparator;

    /**
     * Parses messages of the form "id>>SUBCOMMAND>>fields...". For example, "223>>GET>>payload"
     * replaces the app list.
     */
    private Device.DeviceListener deviceListener;

    /**
     * Keeps asking for the app list only while the list is still empty and the device is ready.
     * Otherwise it cancels any pending runs of itself.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (appList.isEmpty() && isConnected()) {
                requestAppList();
            } else {
                handler.removeCallbacks(refreshRunnable);
            }
        }
    };

    /**
     * Private, so getInstance is the only way to create the controller.
     */
    private AppDeviceController() {
        appList = Collections.synchronizedList(new ArrayList<>());
        listeners = new ArrayList<>();
        pendingListeners = new ArrayList<>();
        comparator = new TVAppsInfoComparator();
        deviceListener = message -> {
            if (message != null) {
                // A message without at least one ">>" separator (fewer than two parts) is ignored.
                final String[] messages = message.split(">>");
                if (messages.length < 2)
                    return;

                // A non-numeric id parses to 0, which matches no branch, so the message is
                // dropped.
                final int commandId = Utils.parseInt(messages[0], 0);
                if (223 == commandId) {
                    if ("PACKAGEINFO".equals(messages[1])) {
                        // A package record needs at least ten parts and a non-empty messages[2]
                        // and messages[3]. Everything after the subcommand is passed to
                        // TVAppsInfo.parseInfo. For example, 12 parts give 10 info fields.
                        if (messages.length < 10 || TextUtils.isEmpty(messages[2]) || TextUtils.isEmpty(messages[3])) {
                            return;
                        }

                        final String[] infos = new String[messages.length - 2];
                        System.arraycopy(messages, 2, infos, 0, infos.length);

                        final TVAppsInfo app = TVAppsInfo.parseInfo(infos);

                        updateAppInfo(app);
                    } else if ("GET".equals(messages[1])) {
                        // messages[2] carries the whole list encoded for TVAppsInfo.parseInfoList.
                        // An empty or missing payload leaves the current list unchanged.
                        if (messages.length > 2 && !TextUtils.isEmpty(messages[2])) {
                            final List<TVAppsInfo> list = TVAppsInfo.parseInfoList(messages[2]);
                            setAppList(list);
                        }
                    } else if ("OPEN".equals(messages[1])) {
                        // After an OPEN event the full list is re-requested rather than patching a
                        // single entry.
                        requestAppList();
                    } else if ("UNINSTALL".equals(messages[1])) {
                        String packageName = "";
                        // When fewer than five parts arrive, the status defaults to "2". A short
                        // UNINSTALL message is therefore reported as failed, with an empty package
                        // name.
                        String status = "2";
                        if (messages.length > 4) {
                            packageName = messages[2];
                            status = messages[4];
                        }
                        // Status "1" uses flag 18, which removes the package from appList. Status
                        // "2" uses flag 17, which re-requests that package's info.
                        if ("1".equals(status)) {
                            LogUtil.d(TAG, "uninstall status is success");
                            handleInstallStatus(messages[1], packageName, 18);
                            requestDeviceInfo();
                        } else if ("2".equals(status)) {
                            LogUtil.e(TAG, "uninstall status is failed");
                            handleInstallStatus(messages[1], packageName, 17);
                        } else {
                            LogUtil.e(TAG, "uninstall status is error");
                        }
                    } else if ("INSTALL".equals(messages[1])) {
                        String packageName = "";
                        String status = "";
                        if (messages.length > 4) {
                            packageName = messages[2];
                            status = messages[4];
                        }
                        // Any INSTALL status other than "installed", including a missing one, is
                        // treated as still installing (flag 21).
                        if ("installed".equals(status)) {
                            LogUtil.i(TAG, "install status is installed");
                            handleInstallStatus(messages[1], packageName, 17);
                            requestDeviceInfo();
                        } else {
                            LogUtil.i(TAG, "install status is installing");
                            handleInstallStatus(messages[1], packageName, 21);
                        }
                    } else if ("PROGRESS".equals(messages[1])) {
                        // Expects "223>>PROGRESS>>package>>name>>phase[>>percent]". The percent is
                        // -1 when absent.
                        if (messages.length > 4) {
                            final String name = messages[3];
                            final String packageName = messages[2];
                            final int phase = Utils.parseInt(messages[4], 0);
                            int progress = -1;
                            if (messages.length > 5) {
                                progress = Utils.parseInt(messages[5], 0);
                            }
                            handleProgress(name, packageName, phase, progress);
                        }
                    }
                } else if (239 == commandId) {
                    // Needs at least four parts before notifying that listeners were cleared. The
                    // two parsed numbers are not kept.
                    if (messages.length > 3) {
                        if ("1".equals(messages[1])) {
                            Utils.parseInt(messages[2], 0);
                            Utils.parseInt(messages[3], 0);
                        }
                        notifyListenersCleared();
                    }
                }
            }
        };

        // Covers the case where BaseProxy already holds a device when the singleton is first
        // created. Later devices are attached in onDeviceConnected.
        if (connectedDevice != null) {
            connectedDevice.addDeviceListener(deviceListener);
            requestAppList();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two controllers.
     */
    public static synchronized AppDeviceController getInstance() {
        if (instance == null) {
            instance = new AppDeviceController();
        }
        return instance;
    }

    private synchronized void notifyListenersCleared() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                }
            }
        });
    }

    private synchronized void notifyAppListChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (Listener l : listeners) {
                    }
                }
            }
        });
    }

    private synchronized void postListenersForPackage(final String packageName, final int flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (Listener l : listeners) {
                    }
                }
            }
        });
    }

    private synchronized void postListenersForUninstall(final String packageName, final int flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (Listener l : listeners) {
                    }
                }
            }
        });
    }

    private synchronized void postListenersForProgress(final String what, final String packageName, final int phase, final int percent, final int flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (Listener l : listeners) {
                    }
                }
            }
        });
    }

    /**
     * Flag 18 deletes every entry with the given package name. Flag 17 asks the device for that
     * package so the PACKAGEINFO reply updates the list. The cmd then selects which notification
     * is posted.
     */
    private synchronized void handleInstallStatus(final String cmd, final String packageName, final int flags) {
        if (18 == flags) {

            // The iterator's remove is used because removing through the list during a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<TVAppsInfo> iterator = appList.iterator();
            while (iterator.hasNext()){
                TVAppsInfo info = iterator.next();
                if (null != info.getPkgName() && info.getPkgName().equals(packageName)){
                    iterator.remove();
                }
            }
        } else if (17 == flags) {
            requestAppInfo(packageName);
        }

        if ("UNINSTALL".equals(cmd)) {
            postListenersForUninstall(packageName, flags);
        } else if ("INSTALL".equals(cmd)) {
            postListenersForPackage(packageName, flags);
        }
    }

    /**
     * Maps the device's install phase to a flag: 1 gives 20, 3 gives 21, and 5 gives 17 and
     * refreshes the package and device info. Any other phase, such as 2 or 4, gives 18.
     */
    private synchronized void handleProgress(final String what, final String packageName, final int phase, final int percent) {
        int flags = 18;
        if (1 == phase) {
            flags = 20;
        } else if (3 == phase) {
            flags = 21;
        } else if (5 == phase) {
            flags = 17;
            requestAppInfo(packageName);
            requestDeviceInfo();
        }
        postListenersForProgress(what, packageName, phase, percent, flags);
    }

    /**
     * Replaces the whole list and sorts it with TVAppsInfoComparator before notifying.
     */
    private synchronized void setAppList(final List<TVAppsInfo> apps) {
        appList.clear();
        appList.addAll(apps);
        Collections.sort(appList, comparator);
        notifyAppListChanged();
    }

    /**
     * Uses TVAppsInfo equality to find an existing entry. A match is updated in place through
     * TVAppsInfo.copy and keeps its position. A new app is appended and the list is re-sorted.
     */
    private synchronized void updateAppInfo(final TVAppsInfo info) {
        final int index = appList.indexOf(info);
        if (index >= 0) {
            TVAppsInfo.copy(info, appList.get(index));
        } else {
            appList.add(info);
            Collections.sort(appList, comparator);
        }
        notifyAppListChanged();
    }

    /**
     * Asks for the app list with GET and also sends the list command for device info.
     */
    private void requestAppList() {
        final GetCommand command = new GetCommand();
        command.setCommand("GET");
        sendCommand(command);

        requestDeviceInfo();
    }

    private void requestDeviceInfo() {
        final ListCommand command = new ListCommand();
        sendCommand(command);
    }

    /**
     * When not connected or the package-check flag is off, the command is only logged and dropped;
     * nothing is queued for retry.
     */
    private void sendCommand(final Device.DeviceCommand command) {
        if (!isConnected() || !TCLDeviceManager.getInstance().getCheckPackageFlag()) {
            LogUtil.e(TAG, "device is null,send command fail:" + command.getCommandName());
        } else {
            connectedDevice.sendCommand(command);
        }

    }

    /**
     * The device answers with a "223>>PACKAGEINFO>>..." message, which the device listener routes
     * to updateAppInfo.
     */
    private void requestAppInfo(final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            final GetCommand command = new GetCommand();
            command.setCommand("PACKAGEINFO>>" + packageName);
            sendCommand(command);
        } else {
            LogUtil.w(TAG, "getAppInfo - the packageName is null");
        }
    }

    /**
     * True only when a device is held and that device reports ready.
     */
    public final boolean isConnected() {
        return connectedDevice != null && connectedDevice.isReady();
    }

    /**
     * Moves the message listener from any previous device to the new one, then requests a fresh
     * app list.
     */
    @Override
    public void onDeviceConnected(Device device) {
        super.onDeviceConnected(device);
        LogUtil.d(TAG, "device connected");
        if (connectedDevice != device) {
            if (connectedDevice != null)
                connectedDevice.removeDeviceListener(deviceListener);

            connectedDevice = device;
        }
        // Also runs when the same device reconnects, so the listener is re-added to that device.
        connectedDevice.addDeviceListener(deviceListener);
        requestAppList();

        handler.post(new Runnable() {
            @Override
            public void run() {

                for (Listener l : pendingListeners) {
                }
            }
        });
    }

    /**
     * Detaches from the device, empties the cached app list and posts clear and change
     * notifications.
     */
    @Override
    public void onDeviceDisconnected(Device device) {
        super.onDeviceDisconnected(device);
        LogUtil.d(TAG, "device disconnected");
        if (connectedDevice != null)
            connectedDevice.removeDeviceListener(deviceListener);

        // Clearing here means a stale list from the old device is never shown after a reconnect.
        appList.clear();
        notifyListenersCleared();
        notifyAppListChanged();

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : pendingListeners) {
                }
            }
        });
    }
}
