package com.ralsadex.tcastsdk.mediacontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;
import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.socket.SocketClient;
import com.ralsadex.tcastsdk.standin.TvStandIn;
import com.ralsadex.tsales_android.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Init and its licence check, discovery, and the connection. */
@RunWith(RobolectricTestRunner.class)
public class TCLDeviceManagerTest {
    private TvStandIn tv;
    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        // The second argument comes back as the function code of the discovered device, as
        // monitoringFindsChangesAndLosesTheTv checks with "2".
        tv = new TvStandIn("Living Room TV", "2");
    }

    @After
    public void tearDown() throws Exception {
        phone.release();
        tv.close();
    }

    @Test
    public void initNeedsWifiAndARefusedCheckKeepsMonitoringAndConnectingOff() throws Exception {
        Phone.setWifiAddress(null);
        assertFalse(phone.manager.init(org.robolectric.RuntimeEnvironment.getApplication(), "app-id", null));

        assertTrue(phone.init());
        assertEquals("198.51.100.7", phone.manager.localDevice.ip);
        // phone.checked holds the licence check's outcome: FALSE means the check ran and refused,
        // and getCheckPackageFlag stays false after it.
        assertEquals(Boolean.FALSE, phone.checked);
        assertFalse(phone.manager.getCheckPackageFlag());
        phone.manager.startMonitorDevice(1);
        Thread.sleep(1500);
        Backend.settle();
        assertTrue(phone.manager.getDeviceInfoList().isEmpty());

        TCLDeviceInfo byHand = new TCLDeviceInfo();
        byHand.setIp("127.0.0.1");
        byHand.setName("Living Room TV");
        phone.manager.connectDevice(phone.manager.onlineDevice(byHand));
        Thread.sleep(500);
        assertTrue(tv.received.isEmpty());
        assertFalse(phone.manager.isConnected());
    }

    @Test
    public void monitoringFindsChangesAndLosesTheTv() throws Exception {
        TCLDeviceInfo info = phone.findTv();
        assertEquals("127.0.0.1", info.getIp());
        assertEquals("2", info.getFunctionCode());
        assertEquals("TV-0001", info.getTvDeviceNum());

        // The new name contains a colon and a space; it must arrive whole and be reported as a
        // change of the known device.
        tv.setName("Bed: Room");
        assertTrue(Backend.await(() -> phone.events.contains("changed Bed: Room")));
        tv.leave();
        assertTrue(Backend.await(() -> phone.events.contains("lost Bed: Room")));
        assertTrue(phone.manager.getDeviceInfoList().isEmpty());

        tv.setName("Living Room TV");
        // Renaming back brings the TV back as a second "found" event, the first one coming from
        // findTv.
        assertTrue(Backend.await(() -> phone.count("found Living Room TV") == 2));
        // A silent TV that stops answering is also reported lost, not only one that leaves.
        tv.setSilent(true);
        assertTrue(Backend.await(() -> phone.events.contains("lost Living Room TV")));

        TCLDeviceInfo byHand = new TCLDeviceInfo();
        byHand.setIp("127.0.0.3");
        byHand.setName("Kitchen TV");
        // onlineDevice returns the added entry; offlineDevice is true for the first removal and
        // false for the second, which finds nothing to remove.
        assertEquals("Kitchen TV", phone.manager.onlineDevice(byHand).getName());
        assertTrue(phone.manager.offlineDevice(byHand));
        assertFalse(phone.manager.offlineDevice(byHand));
        // The lost event of a hand-removed device is awaited, while its found event is already
        // present.
        assertTrue(Backend.await(() -> phone.events.contains("lost Kitchen TV")));
        assertTrue(phone.events.contains("found Kitchen TV"));

        phone.manager.onlineDevice(byHand);
        // stopMonitorDevice clears the list even after a device was just added by hand, and after
        // release onlineDevice returns null.
        phone.manager.stopMonitorDevice();
        assertTrue(phone.manager.getDeviceInfoList().isEmpty());
        phone.manager.release();
        assertNull(phone.manager.onlineDevice(byHand));
    }

    @Test
    public void connectionReachesTheTvAndSwitchesAfterTheDisconnect() throws Exception {
        List<String> proxyEvents = new CopyOnWriteArrayList<>();
        // The proxy records each connect and disconnect callback by IP, so the test can check what
        // registered proxies are told.
        IProxy proxy = new IProxy() {
            @Override
            public void onDeviceConnected(Device device) {
                proxyEvents.add("connected " + device.getIp());
            }

            @Override
            public void onDeviceDisconnected(Device device) {
                proxyEvents.add("disconnected " + device.getIp());
            }
        };
        phone.manager.addProxy(proxy);
        try {
            // Exactly one connected callback is expected, and the returned info must be the very
            // object the manager holds as current.
            TCLDeviceInfo info = phone.connect(tv);
            assertEquals(List.of("connected 127.0.0.1"), proxyEvents);
            assertTrue(phone.manager.isConnected());
            assertTrue(info.isConnected());
            assertSame(info, phone.manager.getCurrentDeviceInfo());

            // another device while connected: first the disconnect, then the connect, which fails
            // as nothing listens there
            TCLDeviceInfo other = new TCLDeviceInfo();
            other.setIp("127.0.0.2");
            other.setName("Dark TV");
            phone.manager.connectDevice(phone.manager.onlineDevice(other));
            assertTrue(Backend.await(() -> phone.events.contains("failed 127.0.0.2 2")));
            assertTrue(phone.events.indexOf("disconnected Living Room TV") < phone.events.indexOf("failed 127.0.0.2 2"));
            // After the failed switch, the old info is marked disconnected and the manager has no
            // current device.
            assertFalse(info.isConnected());
            assertNull(phone.manager.getCurrentDeviceInfo());

            // The same info object can be connected again, giving the second connected event;
            // disConnectDevice then gives the second disconnected event.
            phone.manager.connectDevice(info);
            assertTrue(Backend.await(() -> phone.count("connected Living Room TV") == 2));
            phone.manager.disConnectDevice();
            assertTrue(Backend.await(() -> phone.count("disconnected Living Room TV") == 2));
            assertFalse(phone.manager.isConnected());

            phone.manager.connectDevice(info);
            assertTrue(Backend.await(() -> tv.received.stream().filter(m -> m.startsWith("100>>")).count() == 3));
            tv.dropConnection();
            assertTrue(Backend.await(() -> !phone.manager.isConnected()));
            assertEquals("disconnected 127.0.0.1", proxyEvents.get(proxyEvents.size() - 1));
        } finally {
            // Removing the proxy in finally keeps the manager from holding this listener even when
            // an assertion fails.
            phone.manager.removeProxy(proxy);
        }
    }

    @Test
    public void aProxyCanBeAddedAfterAReleaseDuringAConnect() throws Exception {
        assertTrue(phone.init());
        // Setting the flag directly marks the licence check as passed, so connectDevice goes on to
        // the socket.
        phone.manager.checkPackageFlag = true;
        TCLDeviceInfo dark = new TCLDeviceInfo();
        dark.setIp("127.0.0.2");
        dark.setName("Dark TV");
        IProxy proxy = TCLRemoteControlProxy.getInstance();
        // the connect thread waits for the socket lock, so the connect is still pending
        synchronized (ReflectionHelpers.getStaticField(SocketClient.class, "lock")) {
            phone.manager.connectDevice(phone.manager.onlineDevice(dark));
            // release and addProxy both run while the connect is still blocked on the lock, which
            // is the case under test.
            phone.manager.release();
            phone.manager.addProxy(proxy);
        }
        // The proxy must be in the list after the release, and once the blocked connect runs it
        // must leave currentIp null.
        assertTrue(phone.manager.proxies.remove(proxy));
        assertTrue(Backend.await(() -> phone.manager.currentIp == null));
    }

    @Test
    public void socketClientDialsTheGivenPort() throws Exception {
        // A backlog of 1 on the loopback address and a 5 s accept timeout keep the test from
        // hanging; accept returns only if the client dialled the given port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            SocketClient client = new SocketClient();
            client.connect("127.0.0.1", server.getLocalPort(), 5000);
            server.accept().close();
            client.disconnect();
        }
    }
}
