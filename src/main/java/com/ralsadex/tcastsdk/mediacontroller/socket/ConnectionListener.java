package com.ralsadex.tcastsdk.mediacontroller.socket;

public interface ConnectionListener {

    void onRequestSent(Request2 request);

    void onStopped();

    void onModeChanged(int mode);
}
