package com.ralsadex.tcastsdk.mediacontroller.device.command;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Asks the TV to pair the Bluetooth remote with that address; the TV answers "105>>state".
 */
public class PairBluetoothCommand extends Device.DeviceCommand {
    private String bluetoothMac;

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    @Override
    public int getCommandId() {
        return 105;
    }

    @Override
    protected String[] getFields() {
        return new String[]{bluetoothMac};
    }
}
