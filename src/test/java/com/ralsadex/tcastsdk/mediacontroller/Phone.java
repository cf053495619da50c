/*
 * Test helper that plays the phone. It fakes the Wi-Fi and telephony state under Robolectric and
 * drives the shared TCLDeviceManager singleton. As a registered observer, it turns each SDK
 * callback into a short text event such as "found Living Room TV". Tests call init, findTv or
 * connect, each building on the one before, then poll events through Backend.await. They must call
 * release so that the next test finds the singleton unregistered with its flag reset.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;
import com.ralsadex.tcastsdk.standin.TvStandIn;
import com.ralsadex.tsales_android.Backend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone side of the SDK tests: its Wi-Fi, the SDK's start, and an observer that records events. */
final class Phone extends BaseDeviceObserver {
    /**
     * Copy-on-write because callbacks add events on SDK threads while the test thread reads them.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final TCLDeviceManager manager = TCLDeviceManager.getInstance();
    /**
     * Stays null until the package check answers, so null means no answer yet rather than a
     * refusal.
     */
    Boolean checked;

    /** Gives the phone a Wi-Fi address (a documentation address that nothing is sent to), or none. */
    static void setWifiAddress(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // The telephony device id is fixed at imei-1, so any code that reads it during a test sees
        // the same value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null address leaves the Wi-Fi info without an IP, for tests where the phone is off the
        // network.
        if (address != null) {
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Starts the SDK and waits for its package check, which the stand-in verifier refuses. */
    boolean init() throws Exception {
        setWifiAddress("198.51.100.7");
        manager.register(this);
        boolean started = manager.init(RuntimeEnvironment.getApplication(), "app-id", passed -> checked = passed);
        // When init does not start, the check may never answer, so the wait is skipped.
        if (started) {
            assertTrue(Backend.await(() -> checked != null));
        }
        return started;
    }

    /** Past the licence check, as only a test may go: init, then monitoring finds the TV. */
    TCLDeviceInfo findTv() throws Exception {
        assertTrue(init());
        // The check came back refused, so the flag is set by hand.
        manager.checkPackageFlag = true;
        manager.startMonitorDevice(1);
        assertTrue(Backend.await(() -> events.contains("found Living Room TV")));
        return manager.getDeviceInfoList().get(0);
    }

    /** Connects to the TV and waits for its handshake. */
    TCLDeviceInfo connect(TvStandIn tv) throws Exception {
        TCLDeviceInfo info = findTv();
        manager.connectDevice(info);
        assertTrue(Backend.await(() -> events.contains("connected Living Room TV")));
        assertTrue(Backend.await(() -> !tv.received.isEmpty()));
        // The TV's first message must be the handshake: 100, then the local device's id and name,
        // joined by ">>".
        assertEquals("100>>" + manager.localDevice.id + ">>" + manager.localDevice.name, tv.received.get(0));
        return info;
    }

    int count(String event) {
        int n = 0;
        // Counts exact matches only, so two "connected Living Room TV" events give 2.
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }

    void release() {
        manager.release();
        manager.unRegister(this);
        // Reset because the manager is a singleton and the next test must start with the check not
        // yet passed.
        manager.checkPackageFlag = false;
    }

    @Override
    public void onFindDevice(TCLDeviceInfo info) {
        events.add("found " + info.getName());
    }

    @Override
    public void onLostDevice(TCLDeviceInfo info) {
        events.add("lost " + info.getName());
    }

    @Override
    public void onDeviceConnected(TCLDeviceInfo info) {
        events.add("connected " + info.getName());
    }

    @Override
    public void onDeviceDisConnect(TCLDeviceInfo info) {
        events.add("disconnected " + info.getName());
    }

    @Override
    public void onDeviceConnectFailed(TCLDeviceInfo info, int code) {
        events.add("failed " + info.getIp() + " " + code);
    }

    @Override
    public void onDeviceInfoChanged(TCLDeviceInfo info) {
        events.add("changed " + info.getName());
    }
}
