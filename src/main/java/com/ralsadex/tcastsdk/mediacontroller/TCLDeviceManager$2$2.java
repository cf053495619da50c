package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Main-thread delivery of onDeviceLost; the manager's onDisconnected tells the observers
 * onLostDevice.
 */
final class TCLDeviceManager$2$2 implements Runnable {
    private TCLDeviceManager$2 listener;
    private Device device;

    TCLDeviceManager$2$2(TCLDeviceManager$2 listener, Device device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public final void run() {
        this.listener.manager.onDisconnected(this.device);
    }
}
