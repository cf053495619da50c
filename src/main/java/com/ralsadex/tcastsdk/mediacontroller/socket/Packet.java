/*
 * Mutable holder for one message's text and a boolean flag; the reader wraps each received string
 * in one before queueing it.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

public class Packet {
    private String data;
    private boolean flag;

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
