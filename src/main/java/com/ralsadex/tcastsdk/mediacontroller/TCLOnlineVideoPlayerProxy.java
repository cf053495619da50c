/*
 * Lazily created singleton proxy that asks the connected device to open a video URL in a fixed
 * app. playOnlineVideo fills an OnlineVideoCommand with constant package, action, download and
 * channel fields plus the given URL. It sends the command only when a device is connected and
 * TCLDeviceManager's check-package flag is set; otherwise the call does nothing.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.command.OnlineVideoCommand;

public class TCLOnlineVideoPlayerProxy extends BaseProxy
{

    private static volatile TCLOnlineVideoPlayerProxy instance;
    private static final byte[] lock = new byte[0];

    private TCLOnlineVideoPlayerProxy()
    {
    }

    /**
     * Double-checked locking: because the field is volatile, the unlocked first read sees a fully
     * built instance, and the second check under the lock keeps two threads from both constructing
     * one.
     */
    public static TCLOnlineVideoPlayerProxy getInstance()
    {
        if(instance == null)
        {
          synchronized(lock)
          {
            if(instance == null)
            {
                instance = new TCLOnlineVideoPlayerProxy();
            }
          }
        }
        return instance;
    }

    public void playOnlineVideo(String videoUrl)
    {
        if(connectedDevice != null && connectedDevice.isConnected() && TCLDeviceManager.getInstance().getCheckPackageFlag())
        {
            OnlineVideoCommand videocommand = new OnlineVideoCommand();
            videocommand.playType = "2";
            videocommand.provider = "TENCENT";
            videocommand.apkUrl = "https://media.example/qqlive_tv.apk";
            videocommand.packageName = "com.ktcp.video";
            videocommand.className = "";
            videocommand.action = "com.tencent.qqlivetv.open";
            videocommand.videoUrl = videoUrl;
            videocommand.channel = "9";
            connectedDevice.sendCommand(videocommand);
        }
    }
}
