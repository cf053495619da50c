/*
 * Callbacks for device discovery, loss, connection, disconnection, failed connection with a code,
 * and changed details, each receiving the device's info object.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;

public interface ITCLDeviceObserver {
   void onFindDevice(TCLDeviceInfo deviceInfo);

   void onLostDevice(TCLDeviceInfo deviceInfo);

   void onDeviceConnected(TCLDeviceInfo deviceInfo);

   void onDeviceDisConnect(TCLDeviceInfo deviceInfo);

   void onDeviceConnectFailed(TCLDeviceInfo deviceInfo, int failedCode);

   void onDeviceInfoChanged(TCLDeviceInfo deviceInfo);
}
