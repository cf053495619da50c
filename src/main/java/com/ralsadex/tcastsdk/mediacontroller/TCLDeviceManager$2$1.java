package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Main-thread delivery of onDeviceFound; the manager's onConnected tells the observers
 * onFindDevice.
 */
final class TCLDeviceManager$2$1 implements Runnable {
    private TCLDeviceManager$2 listener;
    private Device device;

    TCLDeviceManager$2$1(TCLDeviceManager$2 listener, Device device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public final void run() {
        this.listener.manager.onConnected(this.device);
    }
}
