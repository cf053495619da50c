package com.ralsadex.tcastsdk.mediacontroller;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;

/**
 * Main-thread delivery of onDeviceChanged. It copies the observers under the manager lock, so
 * observers can register or unregister inside the callback.
 */
final class TCLDeviceManager$2$3 implements Runnable {
    private TCLDeviceManager$2 listener;
    private Device device;

    TCLDeviceManager$2$3(TCLDeviceManager$2 listener, Device device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public final void run() {
        TCLDeviceManager manager = this.listener.manager;
        ITCLDeviceObserver[] objects;
        synchronized (manager) {
            objects = manager.observers.toArray(new ITCLDeviceObserver[manager.observers.size()]);
        }
        for (ITCLDeviceObserver observer : objects) {
            observer.onDeviceInfoChanged(this.device.getDeviceInfo());
        }
    }
}
