/*
 * Abstract callback for device lifecycle events: found, lost, connected, connect failure with an
 * error code, and disconnected. It also registers and unregisters ITCLDeviceObserver instances,
 * leaving the dispatch to subclasses.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public abstract class DeviceCallback {

    protected abstract void onDeviceFound(Device device);

    protected abstract void onDeviceLost(Device device);

    protected abstract void onDeviceConnected(Device device);

    protected abstract void onDeviceConnectFailed(Device device, int error);

    protected abstract void onDeviceDisconnected(Device device);

    public abstract void register(ITCLDeviceObserver obs);

    public abstract void unRegister(ITCLDeviceObserver obs);
}
