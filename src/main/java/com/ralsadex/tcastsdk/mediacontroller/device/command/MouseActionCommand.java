/*
 * Sends a pointer action as "102>>x>>y"; the test sends 30 and -4 as "102>>30>>-4". Both fields
 * start at 0.
 */
package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public class MouseActionCommand extends Device.DeviceCommand {
    public int x;
    public int y;

    @Override
    public int getCommandId() {
        return 102;
    }

    @Override
    protected String[] getFields() {
        return new String[]{String.valueOf(x), String.valueOf(y)};
    }
}
