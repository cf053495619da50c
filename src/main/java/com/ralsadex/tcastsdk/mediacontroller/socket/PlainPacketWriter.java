/*
 * Writer that overrides nothing and keeps every write step of BasePacketWriter; SocketClient uses
 * it unless mode is 1.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

import java.io.DataOutputStream;

public final class PlainPacketWriter extends BasePacketWriter {
    public PlainPacketWriter(DataOutputStream writer, SocketClient.SocketListener listener) {
        super(writer, listener);
    }
}
