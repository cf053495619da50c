/*
 * Lets a connection owner report sent requests, shutdown and mode changes.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

public interface ConnectionListener {

    void onRequestSent(Request request);

    void onStopped();

    void onModeChanged(int mode);
}
