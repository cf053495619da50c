package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * A feature of the SDK that works on the connected device; TCLDeviceManager tells each added proxy
 * when a device connects or disconnects.
 */
public interface IProxy {
    void onDeviceConnected(Device device);

    void onDeviceDisconnected(Device device);
}
