/*
 * Reads length-prefixed UTF-8 messages on a dedicated thread, decrypting them in mode 1, and fans
 * each one out through a cached thread pool. Each message goes into a queue watched by an idle
 * timer, completes the pending requests with empty Responses, and reaches the SocketListener
 * unless its first ">>" field is 150. A second thread reports onIdle whenever no packet reaches
 * the queue within pollTimeout. Both threads and onStopped read or set the closed flag under the
 * shared lock, so once it is set no further callbacks are submitted.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.AppDeviceController;
import com.ralsadex.tcastsdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PacketReader implements ConnectionListener {
    /**
     * Static, so every PacketReader instance synchronizes on the same monitor; each executor
     * submit happens inside it, after a check of closed.
     */
    static final byte[] lock = new byte[0];
    private final ReceiveThread receiveThread;
    private DataInputStream input;
    /**
     * Keyed by the millisecond timestamp string SocketClient stamps on send; a second request
     * stamped in the same millisecond replaces the first.
     */
    private Map<String, Request> pendingRequests = new ConcurrentSkipListMap<>();
    /**
     * Only serves the idle timer: the polled packet is discarded, so each queued message just
     * restarts the wait.
     */
    LinkedBlockingQueue<Packet> packetQueue = new LinkedBlockingQueue<>();
    long pollTimeout = 5000L;
    ExecutorService executor = Executors.newCachedThreadPool();
    SocketClient.SocketListener listener;
    boolean closed;

    /**
     * Both threads start before the constructor returns, so reading begins at once with the given
     * mode.
     */
    public PacketReader(DataInputStream dis, SocketClient.SocketListener listener, int mode) {
        input = dis;
        this.listener = listener;
        receiveThread = new ReceiveThread(mode);
        receiveThread.start();
        // Reports idle whenever no packet arrives within pollTimeout
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Packet poll;
                while (true) {
                    try {
                        if (!closed) {
                            // Example: with pollTimeout 5000, a message queued at 3 s ends this
                            // wait early and the next wait runs to 8 s; only a full 5 s with no
                            // packet yields null and an onIdle.
                            poll = packetQueue.poll(pollTimeout, TimeUnit.MILLISECONDS);
                            synchronized (lock) {
                                if (!closed) {
                                    if (poll == null) {
                                        executor.submit(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (listener != null) {
                                                    listener.onIdle();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        })
                .start();
    }

    /**
     * Reads one frame: a big-endian 4-byte length, then that many bytes. Returns null on a
     * negative length or an I/O error, and "" for a zero length in mode 0.
     */
    private static String readMessage(DataInputStream dis, int mode) {
        String str = null;
        try {
            int value = dis.readInt();
            if (value < 0) {
                return str;
            }
            // Buffers are capped at 8192 so a large declared length is not allocated up front; a
            // length of 20000 is read as 8192, 8192 and 3616 bytes, or in smaller pieces if read
            // returns fewer.
            ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(value, 8192));
            byte[] chunk = new byte[Math.min(value, 8192)];
            int count = 0;
            while (count < value) {
                int tempLen;
                try {
                    tempLen = dis.read(chunk, 0, Math.min(chunk.length, value - count));
                } catch (IOException e) {
                    return str;
                }
                // End of stream before the full length ends the loop and decodes only the bytes
                // read so far.
                if (tempLen != -1) {
                    received.write(chunk, 0, tempLen);
                    count += tempLen;
                } else {
                    break;
                }
            }
            byte[] buffer = received.toByteArray();
            // mode 1: the payload is encrypted
            if (mode == 1) {
                String key = AppDeviceController.Utils.decryptString("");
                buffer = AppDeviceController.Utils.decryptAes(buffer, key.getBytes());
            }
            // A null result from decryption makes the method return null, which the receive thread
            // reports as a read failure.
            if (buffer != null) {
                try {
                    str = new String(buffer, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (EOFException e) {
            e.printStackTrace();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }

    @Override
    public final void onRequestSent(Request request) {
        // SocketClient.send calls this before the bytes are written, so the entry exists before
        // any reply can arrive.
        pendingRequests.put(request.getTimestamp(), request);
    }

    @Override
    public final void onStopped() {
        // closed and shutdownNow change together under the lock, so no thread can pass its closed
        // check and then submit to a shut-down executor; shutdownNow also drops queued callbacks
        // and interrupts running ones.
        synchronized (lock) {
            closed = true;
            executor.shutdownNow();
        }
        pendingRequests.clear();
        packetQueue.clear();
    }

    @Override
    public final void onModeChanged(int mode) {
        // Changes only how later frames are decoded; SocketClient swaps the writer separately.
        if (receiveThread != null) {
            receiveThread.setMode(mode);
        }
    }

    /**
     * Reads one frame per pass and ends after a null read, or when closed is seen under the lock.
     */
    final class ReceiveThread extends Thread {
        /**
         * Replaced by onModeChanged from another thread; each read passes the current value.
         */
        private int mode = 0;

        public ReceiveThread(int mode) {
            this.mode = mode;
        }

        @Override
        public final void run() {
            while (!closed) {
                if (input == null) {
                    continue;
                }
                final String readMessage = readMessage(input, this.mode);
                synchronized (lock) {
                    if (!closed) {
                        if (readMessage != null) {
                            // An empty message gets no callback; continue leaves the synchronized
                            // block and reads the next frame.
                            if ("".equals(readMessage)) {
                                continue;
                            }
                            LogUtil.d("TCastSDK", "receive Data: " + readMessage);
                            executor.submit(new Runnable() {
                                @Override
                                public final void run() {
                                    Packet packet = new Packet();
                                    packet.setData(readMessage);
                                    try {
                                        packetQueue.put(packet);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Any incoming message, whatever its content, removes every pending
                            // request and gives each an empty Response; replies are not matched to
                            // requests by key.
                            if (!pendingRequests.isEmpty()) {
                                Iterator<Map.Entry<String, Request>> iterator = pendingRequests.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    final Map.Entry<String, Request> entry = iterator.next();
                                    iterator.remove();
                                    executor.submit(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Response response = new Response();
                                            entry.getValue().putResponse(response);
                                        }
                                    });
                                }
                            }
                            // Messages whose first ">>" field is 150 are not forwarded
                            String[] parts = readMessage.split(">>");
                            // The length check covers input such as ">>", which splits into zero
                            // parts; "150>>x" is withheld while "12>>x" goes to onMessage.
                            if (!(parts.length > 0 && 150 == AppDeviceController.Utils.parseInt(parts[0], -1))) {
                                // Listener calls run on the cached pool, so onMessage calls for
                                // consecutive messages can overlap and finish out of order.
                                executor.submit(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (listener != null) {
                                            listener.onMessage(readMessage);
                                        }
                                    }
                                });
                            }
                            continue;
                        }
                        // A null read, from a negative length, an I/O error or failed decryption,
                        // is reported once, and then the break below ends the thread.
                        Log.e("PacketReader", "ReceiveDataThread receive data == null, thread :" + Thread.currentThread().getName());
                        executor.submit(new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    listener.onReadFailed();
                                }
                            }
                        });
                    }
                }
                break;
            }
        }

        public final void setMode(int mode) {
            this.mode = mode;
        }
    }
}
