/*
 * Gives empty implementations of all six device observer callbacks, so a subclass can override
 * only the discovery, connection or info-change events it cares about.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;

public class BaseDeviceObserver implements ITCLDeviceObserver {
   public void onFindDevice(TCLDeviceInfo deviceInfo) {
   }

   public void onLostDevice(TCLDeviceInfo deviceInfo) {
   }

   public void onDeviceConnected(TCLDeviceInfo deviceInfo) {
   }

   public void onDeviceDisConnect(TCLDeviceInfo deviceInfo) {
   }

   public void onDeviceConnectFailed(TCLDeviceInfo deviceInfo, int failedcode) {
   }

   public void onDeviceInfoChanged(TCLDeviceInfo deviceInfo) {
   }
}
