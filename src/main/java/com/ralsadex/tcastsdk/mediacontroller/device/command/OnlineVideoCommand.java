/*
 * Sends 104 followed by the eight public fields in declaration order, from playType to channel; an
 * empty field leaves two separators side by side, as ">>>>".
 */
package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public class OnlineVideoCommand extends Device.DeviceCommand {
    public String playType;
    public String provider;
    public String apkUrl;
    public String packageName;
    public String className;
    public String action;
    public String videoUrl;
    public String channel;

    @Override
    public int getCommandId() {
        return 104;
    }

    @Override
    protected String[] getFields() {
        return new String[]{playType, provider, apkUrl, packageName, className, action, videoUrl, channel};
    }
}
