/*
 * Sends the fixed message "106>>LIST"; the app controller test expects it to arrive after
 * connecting.
 */
package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Asks the TV for its device information.
 */
public class ListCommand extends Device.DeviceCommand {
    @Override
    public int getCommandId() {
        return 106;
    }

    @Override
    protected String[] getFields() {
        return new String[]{"LIST"};
    }
}
