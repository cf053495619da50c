package com.ralsadex.tcastsdk.mediacontroller.device.message;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * The first message on a connection: who the phone is.
 */
public class HandshakeMessage extends Device.DeviceCommand {
    public String deviceId;
    public String deviceName;

    @Override
    public int getCommandId() {
        return 100;
    }

    @Override
    protected String[] getFields() {
        return new String[]{deviceId, deviceName};
    }
}
