/*
 * Checks, under Robolectric, what the SDK's proxies put on the wire. Each test adds a proxy to the
 * shared manager, connects the Phone to a fresh local TV named Living Room TV, calls the proxy and
 * waits until the TV has received the expected ">>"-joined message. The Bluetooth wake test needs
 * no TV; it steps the shadowed adapter and remote through each outcome. tearDown releases the
 * phone before it closes the TV, so the singletons start clean in the next test.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.ralsadex.tcastsdk.standin.TvStandIn;
import com.ralsadex.tsales_android.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The proxies on a connected TV, and the Bluetooth wake. */
@RunWith(RobolectricTestRunner.class)
public class ProxiesTest {
    private TvStandIn tv;
    private final Phone phone = new Phone();
    /**
     * A singleton, so the same proxy object is added to the manager in every test.
     */
    private final TCLRemoteControlProxy remote = TCLRemoteControlProxy.getInstance();

    @Before
    public void setUp() throws Exception {
        tv = new TvStandIn("Living Room TV", "2");
    }

    @After
    public void tearDown() throws Exception {
        phone.release();
        tv.close();
    }

    /**
     * Waits through Backend.await instead of checking once, because commands reach the TV on other
     * threads.
     */
    private boolean tvGot(String message) throws InterruptedException {
        return Backend.await(() -> tv.received.contains(message));
    }

    @Test
    public void remoteKeysMouseAndVoiceArriveAtTheTv() throws Exception {
        phone.manager.addProxy(remote);
        phone.connect(tv);
        remote.homeKeyAction();
        assertTrue(tvGot("101>>45"));
        remote.volUpKeyAction();
        assertTrue(tvGot("101>>21"));
        // Function code 1 clears the multi-home bit (1 & 0x2 is 0), and from then on the home key
        // goes out as 19 instead of 45; the TV was found at 127.0.0.1.
        phone.manager.deviceScanner.getDevice("127.0.0.1").setFunctionCode("1");
        remote.homeKeyAction();
        assertTrue(tvGot("101>>19"));
        remote.sendMouseAction(30, -4);
        assertTrue(tvGot("102>>30>>-4"));
        remote.sendVoiceRecord("start");
        assertTrue(tvGot("103>>start"));
    }

    @Test
    public void pairingReportsEachStateOfTheTvOnTheMainThread() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        TCLRemoteControlProxy.PairCallback callback = new TCLRemoteControlProxy.PairCallback() {
            private void on(String what) {
                // The "off-main " prefix makes the final list comparison also prove that each
                // callback ran on the main looper.
                results.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-main ") + what);
            }
            @Override public void onPairSuccess() { on("success"); }
            @Override public void onNotSupportBLE() { on("no BLE"); }
            @Override public void onBluetoothUnAvailable() { on("unavailable"); }
            @Override public void onPairFail() { on("fail"); }
            @Override public void onBusy() { on("busy"); }
            @Override public void onNotFound() { on("not found"); }
            @Override public void onMacInvalid() { on("invalid mac"); }
        };
        phone.manager.addProxy(remote);
        phone.connect(tv);
        // TV pair states 0 to 6 map in order to success, no BLE, unavailable, fail, busy, not
        // found and invalid mac; waiting for one more result each round keeps the results in state
        // order.
        for (int state = 0; state <= 6; state++) {
            tv.setPairState(String.valueOf(state));
            assertTrue(remote.pairBluetoothRemoteControl("00:11:22:33:44:55", callback));
            final int expected = state + 1;
            assertTrue(Backend.await(() -> results.size() == expected));
        }
        assertTrue(tv.received.contains("105>>00:11:22:33:44:55"));
        assertEquals(List.of("success", "no BLE", "unavailable", "fail", "busy", "not found", "invalid mac"), results);
        phone.manager.disConnectDevice();
        // The disconnect completes asynchronously, so the test waits for it before expecting the
        // pairing request to be refused with false.
        assertTrue(Backend.await(() -> !phone.manager.isConnected()));
        assertFalse(remote.pairBluetoothRemoteControl("00:11:22:33:44:55", callback));
    }

    @Test
    public void awakenReportsEachOutcome() {
        List<String> results = new CopyOnWriteArrayList<>();
        TCLRemoteControlProxy.AwakenCallback callback = new TCLRemoteControlProxy.AwakenCallback() {
            @Override public void onInvalidBluetoothMac() { results.add("invalid"); }
            @Override public void onBluetoothUnavailable() { results.add("unavailable"); }
            @Override public void onBluetoothDisEnabled() { results.add("disabled"); }
            @Override public void onUnbound() { results.add("unbound"); }
            @Override public void onAwakenRequestSuccess() { results.add("success"); }
            @Override public void onAwakenRequestFail() { results.add("fail"); }
        };
        String mac = "00:11:22:33:44:55";
        // The outcomes follow BluetoothAwaker's order of checks, and the address is checked before
        // the adapter is even looked up.
        remote.awaken("not a mac", callback);
        // With Bluetooth unsupported, the shadow returns no default adapter, which is reported as
        // unavailable.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        remote.awaken(mac, callback);
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        remote.awaken(mac, callback);
        shadowOf(adapter).setEnabled(true);
        // The adapter is enabled but the remote is not yet bonded, so this call reports unbound.
        remote.awaken(mac, callback);
        BluetoothDevice tvRemote = adapter.getRemoteDevice(mac);
        shadowOf(tvRemote).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(tvRemote).setFetchUuidsWithSdpResult(true);
        // Now that the remote is bonded, the result of the SDP fetch alone decides between success
        // and fail.
        remote.awaken(mac, callback);
        shadowOf(tvRemote).setFetchUuidsWithSdpResult(false);
        remote.awaken(mac, callback);
        assertEquals(List.of("invalid", "unavailable", "disabled", "unbound", "success", "fail"), results);
    }

    @Test
    public void onlineVideoIsSentWithItsAddress() throws Exception {
        TCLOnlineVideoPlayerProxy player = TCLOnlineVideoPlayerProxy.getInstance();
        phone.manager.addProxy(player);
        phone.connect(tv);
        player.playOnlineVideo("https://video.example/v/1");
        // Only the video URL comes from the caller; the proxy fills the other seven fields of the
        // 104 command, and the empty className leaves ">>>>".
        assertTrue(tvGot("104>>2>>TENCENT>>https://media.example/qqlive_tv.apk>>com.ktcp.video>>"
                + ">>com.tencent.qqlivetv.open>>https://video.example/v/1>>9"));
    }

    @Test
    public void appControllerAsksForTheAppsOnConnectAndForAnInstalledApp() throws Exception {
        phone.manager.addProxy(AppDeviceController.getInstance());
        phone.connect(tv);
        // Connecting alone makes the controller ask for the app list and the device information.
        assertTrue(tvGot("223>>GET"));
        assertTrue(tvGot("106>>LIST"));
        tv.send("223>>INSTALL>>com.tv.video>>1>>installed");
        // An app reported as installed makes the controller ask for its package info.
        assertTrue(tvGot("223>>PACKAGEINFO>>com.tv.video"));
        tv.send("223>>INSTALL>>com.tv.music>>1>>installing");
        // Absence cannot be awaited, so a fixed 300 ms pause gives a wrongly sent request time to
        // arrive.
        Thread.sleep(300);
        assertFalse(tv.received.contains("223>>PACKAGEINFO>>com.tv.music"));
    }
}
