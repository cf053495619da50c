package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Asks the TV for something, such as "GET" (its apps) or "PACKAGEINFO>>pkg"; the TV's replies
 * carry the same id.
 */
public class GetCommand extends Device.DeviceCommand {
    private String command;

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public int getCommandId() {
        return 223;
    }

    @Override
    protected String[] getFields() {
        return new String[]{command};
    }
}
