package com.ralsadex.tcastsdk.mediacontroller.socket;

import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.AppDeviceController;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes packets in order on a thread of its own, framed as PacketReader reads them: a 4-byte
 * big-endian length, then the UTF-8 bytes.
 */
public class BasePacketWriter implements PacketSender {
    private final DataOutputStream writer;
    private final SocketClient.SocketListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BasePacketWriter(DataOutputStream writer, SocketClient.SocketListener listener) {
        this.writer = writer;
        this.listener = listener;
    }

    @Override
    public void send(final Packet packet) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writePacket(writer, packet);
                } catch (IOException e) {
                    Log.e("PacketWriter", "write failed: " + e.getMessage());
                    // A connection that takes no more writes is lost, as one that gives no more reads.
                    if (listener != null) {
                        listener.onReadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        executor.shutdown();
    }

    protected void writePacket(DataOutputStream writer, Packet packet) throws IOException {
        writeWithMode(writer, packet, 0);
    }

    /**
     * mode 1 encrypts the payload as PacketReader decrypts it.
     */
    protected void writeWithMode(DataOutputStream writer, Packet packet, int mode) throws IOException {
        byte[] buffer = packet.getData().getBytes("utf-8");
        if (mode == 1) {
            String key = AppDeviceController.Utils.decryptString("");
            buffer = AppDeviceController.Utils.encryptAes(buffer, key.getBytes());
        }
        synchronized (writer) {
            writer.writeInt(buffer.length);
            writer.write(buffer);
            writer.flush();
        }
    }
}
