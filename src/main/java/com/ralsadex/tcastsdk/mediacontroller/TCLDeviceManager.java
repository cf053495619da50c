/*
 * Process-wide singleton that finds remote devices through a DeviceScanner, connects to one at a
 * time and reports events to registered observers and proxies. init acquires a wake lock and a
 * Wi-Fi lock, records the phone's name, id and local IP, and starts the package check that sets
 * checkPackageFlag. Monitoring and connecting do nothing until init has succeeded and that flag is
 * true. Connect and disconnect calls go to the current ConnectionState object, which
 * ConnectAttemptCallback swaps between idle, pending and connected as the Device reports results.
 * Observers hear of events through posts to the main thread, while proxies are called directly on
 * the callback's thread; release undoes init.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;
import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.device.message.HandshakeMessage;
import com.ralsadex.tcastsdk.mediacontroller.discovery.DeviceScanner;
import com.ralsadex.tcastsdk.util.CheckPkgListener;
import com.ralsadex.tcastsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TCLDeviceManager extends DeviceCallback {
    private static final String TAG = LogUtil.getTag(TCLDeviceManager.class);
    private static volatile TCLDeviceManager instance = null;
    /**
     * Empty array used only as the monitor for creating the singleton.
     */
    private static byte[] instanceLock = new byte[0];

    /**
     * Connection state machine: each connect or disconnect request goes to whichever object is
     * held in state, and ConnectAttemptCallback replaces that object as results arrive.
     */
    interface ConnectionState {
        void connect(TCLDeviceInfo info);

        void connectWithTimeout(TCLDeviceInfo info, int timeout);

        void disconnect();
    }

    /**
     * Entered while an attempt is in flight: further connect requests are dropped, and disconnect
     * only clears currentIp, leaving the state for the attempt's callback to replace.
     */
    final class PendingConnectionState implements ConnectionState {
        private TCLDeviceManager manager = TCLDeviceManager.this;

        PendingConnectionState(Device connection) {
        }

        @Override
        public final void connect(TCLDeviceInfo deviceInfo) {
        }

        @Override
        public final void connectWithTimeout(TCLDeviceInfo deviceInfo, int timeout) {
        }

        @Override
        public final void disconnect() {
            this.manager.currentIp = null;
        }
    }

    /**
     * Only state that starts a connection.
     */
    final class IdleState implements ConnectionState {
        private IdleState() {
        }

        @Override
        public final void disconnect() {
        }

        @Override
        public final void connect(TCLDeviceInfo deviceInfo) {
            connectWithTimeout(deviceInfo, DEFAULT_CONNECT_TIMEOUT);
        }

        @Override
        public final void connectWithTimeout(final TCLDeviceInfo deviceInfo, int timeout) {
            if (deviceInfo != null) {
                // A negative timeout falls back to DEFAULT_CONNECT_TIMEOUT. Zero is passed
                // through unchanged.
                int connectTimeout = timeout < 0 ? TCLDeviceManager.DEFAULT_CONNECT_TIMEOUT : timeout;
                String ip = deviceInfo.getIp();
                // The target must already be known to the scanner, through discovery or
                // onlineDevice; an unknown IP returns with no callback at all.
                final Device connection = TCLDeviceManager.this.deviceScanner.getDevice(ip);
                if (connection != null) {
                    TCLDeviceManager.this.currentIp = ip;
                    // State and IP are set before connect is called, so requests arriving during
                    // the attempt reach the pending state and are ignored.
                    TCLDeviceManager.this.state = new PendingConnectionState(connection);
                    // The callback is attached before connect so that this attempt's outcome is
                    // routed to it.
                    connection.setConnectionCallback(new ConnectAttemptCallback(this, connection));
                    connection.connect(connectTimeout);
                }
            }
        }
    }

    final class ConnectedState implements ConnectionState {
        private TCLDeviceManager manager = TCLDeviceManager.this;
        private Device connection;

        ConnectedState(Device conn) {
            this.connection = conn;
        }

        @Override
        public final void disconnect() {
            // Only asks the device to disconnect; the state returns to idle in
            // ConnectAttemptCallback.onDisconnected.
            this.connection.disconnect();
        }

        @Override
        public final void connectWithTimeout(TCLDeviceInfo deviceInfo, int timeout) {
        }

        @Override
        public final void connect(TCLDeviceInfo deviceInfo) {
            String newIp = deviceInfo.getIp();
            // Switching to another device: remember it and reconnect once the current one is disconnected
            if (!this.connection.getIp().equals(newIp)) {
                this.manager.pendingIp = newIp;
                disconnect();
            }
        }
    }

    /**
     * Set only when init finds a local IP; together with deviceScanner it decides isReady.
     */
    AppInfoHolder localDevice;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    DeviceScanner deviceScanner;
    /**
     * Guarded by this object's monitor: register and unRegister are synchronized, and the
     * notifiers copy the list under the same lock.
     */
    List<ITCLDeviceObserver> observers = new ArrayList();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    ConnectionState state = null;
    /**
     * IP of the device being connected or already connected; null when idle, which
     * getCurrentDeviceInfo and isConnected rely on.
     */
    String currentIp = null;
    /**
     * Device to connect to once the current one disconnects; set by ConnectedState.connect.
     */
    String pendingIp = null;
    /**
     * Not synchronized; read on the connection callback's thread when proxies are notified.
     */
    List<IProxy> proxies = new ArrayList();
    /**
     * Written by the package check thread; connectDevice and startMonitorDevice do nothing while
     * it is false.
     */
    boolean checkPackageFlag = false;

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int CONNECT_ERROR_CODE_CONNECT_IP_OR_PORT_UNREACHABLE = 2;
    public static final int CONNECT_ERROR_CODE_CONNECT_TIMEOUT = 3;
    public static final int CONNECT_ERROR_CODE_CONNECT_UNKNOWN = 1;

    /**
     * A new instance starts idle, so the first connect goes through IdleState.
     */
    private TCLDeviceManager() {
        this.state = new IdleState();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read skip the lock
     * once an instance exists.
     */
    public static TCLDeviceManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new TCLDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when no local IP is found, though the locks and scanner are still created and
     * acquired in that case. Repeated calls reuse the existing locks and scanner and replace
     * localDevice.
     */
    public boolean init(Context context, final String appID, final CheckPkgListener checkPkgListener) {
        boolean initialized = true;
        if (context == null) {
            throw new RuntimeException("context must not be null");
        }
        if (this.wakeLock == null) {
            this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TCLDeviceManager");
        }
        if (this.wifiLock == null) {
            this.wifiLock = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "TCLDeviceManager");
        }
        // Android wake and Wi-Fi locks count acquisitions by default, so checking isHeld keeps
        // repeated init calls from stacking acquisitions that the single release in release()
        // wouldn't undo.
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }
        if (!this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
        if (this.deviceScanner == null) {
            this.deviceScanner = new DeviceScanner();
        }
        AppInfoHolder appInfo = new AppInfoHolder();
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing Bluetooth adapter or a null adapter name falls back to the device model.
        String bluetoothName = defaultAdapter != null ? defaultAdapter.getName() : null;
        if (bluetoothName == null) {
            appInfo.name = Build.MODEL;
        } else {
            appInfo.name = bluetoothName;
        }
        // Colons in the device name are escaped
        appInfo.name = appInfo.name.replaceAll(":", "&#058");
        // name and id are later sent as the handshake deviceName and deviceId.
        appInfo.type = "PHONE";
        // getDeviceId needs the phone-state permission; without it the platform throws
        // SecurityException, which propagates out of init.
        appInfo.id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String localIp = AppDeviceController.Utils.getLocalIp(context);
        // On failure localDevice is left as it was, null on a first call, so isReady stays false
        // and the package check is not started.
        if (TextUtils.isEmpty(localIp)) {
            LogUtil.d(TAG, "init fail,please check the wifi !");
            initialized = false;
        } else {
            appInfo.ip = localIp;
            this.localDevice = appInfo;
            this.deviceScanner.setConfig(this.localDevice);
            // Runs the package check off the main thread; until it finishes, checkPackageFlag
            // keeps its earlier value, false on a first init.
            new Thread(new TCLDeviceManager$1(this, appID, context, checkPkgListener)).start();
        }
        return initialized;
    }

    public boolean getCheckPackageFlag() {
        return this.checkPackageFlag;
    }

    /**
     * Disconnects first because isConnected needs deviceScanner, then stops and drops the scanner
     * and releases both locks; localDevice is kept.
     */
    public void release() {
        if (isConnected()) {
            disConnectDevice();
        }
        if (this.deviceScanner != null) {
            this.deviceScanner.stop();
            this.deviceScanner = null;
        }
        // Drops every event still queued on the main thread, including observer notifications and
        // the package check's listener callback.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.wakeLock != null) {
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
            this.wakeLock = null;
        }
        if (this.wifiLock != null) {
            if (this.wifiLock.isHeld()) {
                this.wifiLock.release();
            }
            this.wifiLock = null;
        }
    }

    public void startMonitorDevice() {
        // A default period of 6 is passed unchanged to DeviceScanner.start.
        startMonitorDevice(6);
    }

    public void startMonitorDevice(int period) {
        // Requires a successful init and a passed package check; otherwise it returns without
        // starting anything.
        if (isReady() && getInstance().getCheckPackageFlag()) {
            this.deviceScanner.start(period, new ScannerListener(this));
        }
    }

    public void stopMonitorDevice() {
        if (isReady() && this.deviceScanner != null) {
            this.deviceScanner.stop();
        }
    }

    /**
     * Returns a new list each time, empty before a successful init.
     */
    public List<TCLDeviceInfo> getDeviceInfoList() {
        if (!isReady()) {
            return new ArrayList();
        }
        List<TCLDeviceInfo> deviceInfoList = new ArrayList();
        for (Device device : this.deviceScanner.getDevices().values()) {
            TCLDeviceInfo deviceInfo = device.getDeviceInfo();
            // The connected device is listed first
            if (device.isConnected()) {
                // Inserting at index 0 puts a connected device ahead of the rest; for example,
                // values A, B (connected), C give [B, A, C].
                deviceInfoList.add(0, deviceInfo);
            } else {
                deviceInfoList.add(deviceInfo);
            }
        }
        return deviceInfoList;
    }

    /**
     * Null observers, and observers already registered (compared with equals), are ignored, so
     * each observer is notified once per event.
     */
    @Override
    public synchronized void register(ITCLDeviceObserver observer) {
        if (observer != null) {
            boolean isRegister = false;
            int size = this.observers.size();
            for (int i = 0; i < size; i++) {
                if (observer.equals(this.observers.get(i))) {
                    isRegister = true;
                    break;
                }
            }
            if (!isRegister) {
                this.observers.add(observer);
            }
        }
    }

    @Override
    public synchronized void unRegister(ITCLDeviceObserver observer) {
        if (observer != null) {
            this.observers.remove(observer);
        }
    }

    @Override
    protected final void onDeviceFound(Device device) {
        ITCLDeviceObserver[] objects;
        synchronized (this) {
            // Observers are copied under the lock and called outside it, so a callback can
            // register or unregister without a ConcurrentModificationException and without holding
            // the lock.
            objects = this.observers.toArray(new ITCLDeviceObserver[this.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onFindDevice(device.getDeviceInfo());
        }
    }

    @Override
    protected final void onDeviceLost(Device device) {
        ITCLDeviceObserver[] objects;
        synchronized (this) {
            objects = this.observers.toArray(new ITCLDeviceObserver[this.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onLostDevice(device.getDeviceInfo());
        }
    }

    @Override
    protected final void onDeviceConnected(Device device) {
        ITCLDeviceObserver[] objects;
        synchronized (this) {
            objects = this.observers.toArray(new ITCLDeviceObserver[this.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onDeviceConnected(device.getDeviceInfo());
        }
    }

    @Override
    protected final void onDeviceDisconnected(Device device) {
        ITCLDeviceObserver[] objects;
        synchronized (this) {
            objects = this.observers.toArray(new ITCLDeviceObserver[this.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onDeviceDisConnect(device.getDeviceInfo());
        }
    }

    @Override
    protected final void onDeviceConnectFailed(Device device, int error) {
        ITCLDeviceObserver[] objects;
        synchronized (this) {
            objects = this.observers.toArray(new ITCLDeviceObserver[this.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onDeviceConnectFailed(device.getDeviceInfo(), error);
        }
    }

    /**
     * Synchronized on the manager, the same monitor used for observers. The current state decides
     * the outcome: idle connects, pending ignores and connected switches devices.
     */
    public synchronized void connectDevice(TCLDeviceInfo deviceInfo) {
        if (isReady() && getInstance().getCheckPackageFlag()) {
            this.state.connect(deviceInfo);
        }
    }

    /**
     * Timed variant; only the idle state acts on it.
     */
    public synchronized void connectDevice(TCLDeviceInfo deviceInfo, int connectTimeout) {
        if (isReady() && getInstance().getCheckPackageFlag()) {
            this.state.connectWithTimeout(deviceInfo, connectTimeout);
        }
    }

    /**
     * Not gated by isReady; in the idle state it does nothing.
     */
    public void disConnectDevice() {
        this.state.disconnect();
    }

    public TCLDeviceInfo getCurrentDeviceInfo() {
        TCLDeviceInfo deviceInfo = null;
        if (isReady() && this.currentIp != null && !"".equals(this.currentIp)) {
            Device connection = this.deviceScanner.getDevice(this.currentIp);
            if (connection != null) {
                deviceInfo = connection.getDeviceInfo();
            }
        }
        return deviceInfo;
    }

    /**
     * Asks the Device itself, so it stays false during a pending attempt even though currentIp is
     * already set.
     */
    public boolean isConnected() {
        if (isReady() && this.currentIp != null) {
            Device connection = this.deviceScanner.getDevice(this.currentIp);
            if (connection != null) {
                return connection.isConnected();
            }
        }
        return false;
    }

    /**
     * Adds a device by hand, which makes it connectable without discovery; returns null before a
     * successful init.
     */
    public TCLDeviceInfo onlineDevice(TCLDeviceInfo deviceInfo) {
        if (isReady()) {
            return this.deviceScanner.addDevice(deviceInfo);
        }
        return null;
    }

    public boolean offlineDevice(TCLDeviceInfo deviceInfo) {
        if (isReady()) {
            return this.deviceScanner.removeDevice(deviceInfo);
        }
        return false;
    }

    private boolean isReady() {
        return this.localDevice != null && this.deviceScanner != null;
    }

    /**
     * A proxy added while currentIp names a device known to the scanner is told about it at once.
     * currentIp is set from the start of an attempt.
     */
    public void addProxy(IProxy proxy) {
        if (isReady() && this.currentIp != null) {
            Device connection = this.deviceScanner.getDevice(this.currentIp);
            if (connection != null) {
                proxy.onDeviceConnected(connection);
            }
        }
        // Duplicates, compared with equals, are skipped; the proxy is stored even before init.
        if (!this.proxies.contains(proxy)) {
            this.proxies.add(proxy);
        }
    }

    public void removeProxy(IProxy proxy) {
        this.proxies.remove(proxy);
    }

    /**
     * Re-posts each scanner event to the main thread, so observer callbacks for found, lost and
     * changed devices run there.
     */
    static final class ScannerListener implements DeviceScanner.DeviceListener {
        final TCLDeviceManager manager;

        ScannerListener(TCLDeviceManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onDeviceFound(Device device) {
            this.manager.mainHandler.post(new DeviceFoundTask(this, device));
        }

        @Override
        public final void onDeviceLost(Device device) {
            this.manager.mainHandler.post(new DeviceLostTask(this, device));
        }

        @Override
        public final void onDeviceChanged(Device device) {
            this.manager.mainHandler.post(new DeviceChangedTask(this, device));
        }
    }

    /**
     * Main-thread delivery of onDeviceFound; the manager's onDeviceFound tells the observers
     * onFindDevice.
     */
    static final class DeviceFoundTask implements Runnable {
        private ScannerListener listener;
        private Device device;

        DeviceFoundTask(ScannerListener listener, Device device) {
            this.listener = listener;
            this.device = device;
        }

        @Override
        public final void run() {
            this.listener.manager.onDeviceFound(this.device);
        }
    }

    /**
     * Main-thread delivery of onDeviceLost; the manager's onDeviceLost tells the observers
     * onLostDevice.
     */
    static final class DeviceLostTask implements Runnable {
        private ScannerListener listener;
        private Device device;

        DeviceLostTask(ScannerListener listener, Device device) {
            this.listener = listener;
            this.device = device;
        }

        @Override
        public final void run() {
            this.listener.manager.onDeviceLost(this.device);
        }
    }

    /**
     * Unlike the found and lost tasks, this one notifies observers directly with
     * onDeviceInfoChanged, using the same copy-under-lock step.
     */
    static final class DeviceChangedTask implements Runnable {
        private ScannerListener listener;
        private Device device;

        DeviceChangedTask(ScannerListener listener, Device device) {
            this.listener = listener;
            this.device = device;
        }

        @Override
        public final void run() {
            TCLDeviceManager manager = this.listener.manager;
            ITCLDeviceObserver[] objects;
            synchronized (manager) {
                objects = manager.observers.toArray(new ITCLDeviceObserver[manager.observers.size()]);
            }
            for (ITCLDeviceObserver observer : objects) {
                observer.onDeviceInfoChanged(this.device.getDeviceInfo());
            }
        }
    }

    /**
     * Receives the outcome of one connection attempt and moves the manager between states; it
     * works on the singleton rather than on an enclosing instance.
     */
    static final class ConnectAttemptCallback implements Device.ConnectionCallback {
        private final TCLDeviceManager.IdleState idleState;
        private final Device connection;

        ConnectAttemptCallback(TCLDeviceManager.IdleState idleState, Device device) {
            this.idleState = idleState;
            this.connection = device;
        }

        @Override
        public final void onConnectFailed(final int reason) {
            final TCLDeviceManager instance = TCLDeviceManager.getInstance();
            // The manager returns to idle before observers hear of the failure, so a retry from
            // their callback starts a new attempt.
            instance.currentIp = null;
            instance.state = instance.new IdleState();
            instance.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Unrecognised reasons are reported as CONNECT_ERROR_CODE_CONNECT_UNKNOWN
                    int connectError = CONNECT_ERROR_CODE_CONNECT_UNKNOWN;
                    if (CONNECT_ERROR_CODE_CONNECT_IP_OR_PORT_UNREACHABLE == reason) {
                        connectError = CONNECT_ERROR_CODE_CONNECT_IP_OR_PORT_UNREACHABLE;
                    } else if (CONNECT_ERROR_CODE_CONNECT_TIMEOUT == reason) {
                        connectError = CONNECT_ERROR_CODE_CONNECT_TIMEOUT;
                    } else if (CONNECT_ERROR_CODE_CONNECT_UNKNOWN == reason) {
                        connectError = CONNECT_ERROR_CODE_CONNECT_UNKNOWN;
                    }
                    instance.onDeviceConnectFailed(connection, connectError);
                }
            });
        }

        @Override
        public final void onConnected() {
            final TCLDeviceManager instance = TCLDeviceManager.getInstance();
            HandshakeMessage handshakeMessage = new HandshakeMessage();
            // Uses the phone name and id gathered in init; localDevice is set here because
            // connecting requires isReady.
            handshakeMessage.deviceId = instance.localDevice.id;
            handshakeMessage.deviceName = instance.localDevice.name;
            this.connection.sendHandshake(handshakeMessage);
            // The state becomes connected only after the handshake is sent. Proxies are told on
            // this callback's thread, and observers are told later on the main thread.
            instance.state = instance.new ConnectedState(this.connection);
            int size = instance.proxies.size();
            for (int i = 0; i < size; i++) {
                instance.proxies.get(i).onDeviceConnected(this.connection);
            }
            instance.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    instance.onDeviceConnected(connection);
                }
            });
        }

        @Override
        public final void onDisconnected() {
            TCLDeviceManager instance = TCLDeviceManager.getInstance();
            // Cleared before anyone is notified, so isConnected is false and a new connect goes
            // through IdleState.
            instance.currentIp = null;
            instance.state = instance.new IdleState();
            int size = instance.proxies.size();
            for (int i = 0; i < size; i++) {
                instance.proxies.get(i).onDeviceDisconnected(this.connection);
            }
            instance.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    TCLDeviceManager instance = TCLDeviceManager.getInstance();
                    instance.onDeviceDisconnected(connection);
                }
            });
            // Connect to the device that was requested while the previous one was still connected
            if (instance.pendingIp != null) {
                Device device = instance.deviceScanner.getDevice(instance.pendingIp);
                if (device != null) {
                    // Goes through the normal gated connectDevice, which reaches IdleState because
                    // the state was just reset. pendingIp is cleared only if the scanner still
                    // knows that IP; otherwise it stays and is tried again after the next
                    // disconnect.
                    instance.connectDevice(device.getDeviceInfo());
                    instance.pendingIp = null;
                }
            }
        }
    }
}
