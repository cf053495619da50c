/*
 * Sends "103>>control", such as "103>>start"; a null control goes out as "103>>null".
 */
package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public class VoiceRecordCommand extends Device.DeviceCommand {
    public String control;

    @Override
    public int getCommandId() {
        return 103;
    }

    @Override
    protected String[] getFields() {
        return new String[]{control};
    }
}
