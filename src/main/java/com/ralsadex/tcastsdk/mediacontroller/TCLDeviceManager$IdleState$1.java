package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.device.message.HandshakeMessage;

/**
 * Callback for one connect attempt, and every outcome installs a new state. It reaches the manager
 * through getInstance.
 */
final class TCLDeviceManager$IdleState$1 implements Device.ConnectionCallback {
    private final TCLDeviceManager.IdleState idleState;
    private final Device connection;

    TCLDeviceManager$IdleState$1(TCLDeviceManager.IdleState idleState, Device device) {
        this.idleState = idleState;
        this.connection = device;
    }

    @Override
    public final void onConnectFailed(final int reason) {
        final TCLDeviceManager instance = TCLDeviceManager.getInstance();
        instance.currentIp = null;
        // Back to Idle so that a later connect can try again.
        instance.state = instance.new IdleState((byte) 0);
        instance.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Unrecognised reasons are reported as CONNECT_ERROR_CODE_CONNECT_UNKNOWN
                int connectError = 1;
                if (2 == reason) {
                    connectError = 2;
                } else if (3 == reason) {
                    connectError = 3;
                } else if (1 == reason) {
                    connectError = 1;
                }
                instance.onStatusChanged(connection, connectError);
            }
        });
    }

    @Override
    public final void onConnected() {
        final TCLDeviceManager instance = TCLDeviceManager.getInstance();
        // The handshake uses the name and ID captured in init and is sent before the state becomes
        // Connected.
        HandshakeMessage handshakeMessage = new HandshakeMessage();
        handshakeMessage.deviceId = instance.localDevice.versionName;
        handshakeMessage.deviceName = instance.localDevice.status;
        this.connection.sendHandshake(handshakeMessage);
        instance.state = instance.new ConnectedState(this.connection);
        // Proxies are told at once on this callback's thread; observers are told later on the main
        // thread.
        int size = instance.proxies.size();
        for (int i = 0; i < size; i++) {
            instance.proxies.get(i).onDeviceConnected(this.connection);
        }
        instance.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                instance.onProgress(connection);
            }
        });
    }

    @Override
    public final void onDisconnected() {
        TCLDeviceManager instance = TCLDeviceManager.getInstance();
        instance.currentIp = null;
        // Idle must be restored before the pending reconnect below, so that connectDevice goes
        // through IdleState.
        instance.state = instance.new IdleState((byte) 0);
        int size = instance.proxies.size();
        for (int i = 0; i < size; i++) {
            instance.proxies.get(i).onDeviceDisconnected(this.connection);
        }
        instance.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                TCLDeviceManager instance = TCLDeviceManager.getInstance();
                instance.onAppChanged(connection);
            }
        });
        // Connect to the device that was requested while the previous one was still connected
        if (instance.pendingIp != null) {
            Device device = instance.deviceScanner.getDevice(instance.pendingIp);
            if (device != null) {
                // If the scanner no longer knows pendingIp, it is kept and tried again after the
                // next disconnect.
                instance.connectDevice(device.getDeviceInfo());
                instance.pendingIp = null;
            }
        }
    }
}
