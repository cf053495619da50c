package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public abstract class DeviceCallback {

    protected abstract void onConnected(Device device);

    protected abstract void onDisconnected(Device device);

    protected abstract void onProgress(Device device);

    protected abstract void onStatusChanged(Device device, int status);

    protected abstract void onAppChanged(Device device);

    public abstract void register(ITCLDeviceObserver obs);

    public abstract void unRegister(ITCLDeviceObserver obs);
}
