package com.ralsadex.tcastsdk.util;

/**
 * Told on the main thread whether the package check of TCLDeviceManager.init passed.
 */
public interface CheckPkgListener {
    void onCallBackComplete(boolean passed);
}
