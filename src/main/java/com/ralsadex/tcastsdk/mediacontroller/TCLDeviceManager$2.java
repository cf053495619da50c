package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.discovery.DeviceScanner;

/**
 * Every scanner event is posted to the main thread, so observers are always called there.
 */
final class TCLDeviceManager$2 implements DeviceScanner.DeviceListener {
    final TCLDeviceManager manager;

    TCLDeviceManager$2(TCLDeviceManager tCLDeviceManager) {
        this.manager = tCLDeviceManager;
    }

    @Override
    public final void onDeviceFound(Device device) {
        this.manager.mainHandler.post(new TCLDeviceManager$2$1(this, device));
    }

    @Override
    public final void onDeviceLost(Device device) {
        this.manager.mainHandler.post(new TCLDeviceManager$2$2(this, device));
    }

    @Override
    public final void onDeviceChanged(Device device) {
        this.manager.mainHandler.post(new TCLDeviceManager$2$3(this, device));
    }
}
