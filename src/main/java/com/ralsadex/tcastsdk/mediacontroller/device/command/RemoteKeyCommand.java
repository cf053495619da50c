/*
 * Sends one key as "101>>keyCode"; in the test the home key arrives as "101>>45" and volume up as
 * "101>>21".
 */
package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public class RemoteKeyCommand extends Device.DeviceCommand {
    public String keyCode;

    @Override
    public int getCommandId() {
        return 101;
    }

    @Override
    protected String[] getFields() {
        return new String[]{keyCode};
    }
}
