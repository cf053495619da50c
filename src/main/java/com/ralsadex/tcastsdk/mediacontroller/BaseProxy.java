/*
 * Keeps the last device reported as connected in a field subclasses can read; the disconnect
 * callback does nothing here.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

public class BaseProxy implements IProxy {
   protected Device connectedDevice;

   public void onDeviceConnected(Device connectedDevice) {
      this.connectedDevice = connectedDevice;
   }

   public void onDeviceDisconnected(Device disconnectedDevice) {
   }
}
