/*
 * Writer that routes each packet through BasePacketWriter's writeWithMode with the mode fixed at
 * construction; SocketClient builds it only when mode is 1.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

import java.io.DataOutputStream;
import java.io.IOException;

public final class TypedPacketWriter extends BasePacketWriter {

    private int mode;//密钥模式

    public TypedPacketWriter(DataOutputStream writer, int mode, SocketClient.SocketListener listener) {
        super(writer, listener);
        this.mode = mode;
    }

    @Override
    protected final void writePacket(DataOutputStream writer, Packet packet) throws IOException {
        writeWithMode(writer, packet, this.mode);
    }
}
