package com.ralsadex.tcastsdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Wakes a TV through its Bluetooth remote: after the address, the adapter and the bond are checked,
 * a service discovery request is sent to the remote, which pages it.
 */
public final class BluetoothAwaker {

    public interface AwakenListener {
        void onInvalidMac();

        void onBluetoothUnavailable();

        void onBluetoothDisabled();

        void onUnbound();

        void onRequestFail();

        void onRequestSuccess();

        void onAwakened();
    }

    public static void awaken(String mac, AwakenListener listener) {
        if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            listener.onInvalidMac();
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            listener.onBluetoothUnavailable();
            return;
        }
        if (!adapter.isEnabled()) {
            listener.onBluetoothDisabled();
            return;
        }
        BluetoothDevice remote = adapter.getRemoteDevice(mac);
        if (remote.getBondState() != BluetoothDevice.BOND_BONDED) {
            listener.onUnbound();
            return;
        }
        if (remote.fetchUuidsWithSdp()) {
            listener.onRequestSuccess();
        } else {
            listener.onRequestFail();
        }
    }
}
