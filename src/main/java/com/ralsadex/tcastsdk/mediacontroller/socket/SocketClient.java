/*
 * Opens a TCP connection on a background thread, then pairs a PacketReader for incoming frames
 * with a writer for outgoing packets, and stops both on disconnect. The connect thread and
 * disconnect hold the class-wide lock; send and setMode do not. The mode value picks the writer (1
 * gives TypedPacketWriter, any other value PlainPacketWriter) and is handed to the reader for
 * decoding. Results reach the caller through SocketListener.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.TCLDeviceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class SocketClient {
    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    private ConnectThread connectThread;
    private SocketListener listener;
    private PacketSender writer;
    private ConnectionListener connectionListener;
    /**
     * Static, so the connects and disconnects of every SocketClient instance run one at a time.
     */
    private static byte[] lock = new byte[0];
    /**
     * -2 is neither 0 nor 1, so the first setMode call with either counts as a change.
     */
    private int mode = -2;

    public final void connect(String host, int port, int timeout) {
        // Checked without the lock; a second thread started before the first finishes finds socket
        // set under the lock and does nothing, unless the first attempt failed.
        if (socket == null) {
            connectThread = new ConnectThread(host, port, timeout);
            connectThread.start();
        } else {
            Log.e("AcmeSocket", "socket already exist");
        }
    }

    public final boolean disconnect() {
        boolean disconnected = false;
        synchronized (lock) {
            // Only a connected socket is torn down; otherwise the method returns false and no
            // callback fires.
            if (socket != null && socket.isConnected()) {
                try {
                    // Streams close before the socket; an IOException from any close leaves every
                    // field set and returns false.
                    input.close();
                    output.close();
                    socket.close();
                    input = null;
                    output = null;
                    socket = null;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    if (writer != null) {
                        writer.stop();
                        writer = null;
                    }
                    if (connectionListener != null) {
                        connectionListener.onStopped();
                        connectionListener = null;
                    }
                    disconnected = true;
                } catch (IOException e) {
                    Log.e("AcmeSocket", e.getMessage());
                }
            }
        }
        return disconnected;
    }

    public final void send(Packet packet) {
        if (writer != null) {
            if (packet instanceof Request) {
                Request request = (Request) packet;
                // The timestamp becomes the reader's map key, and the request is registered before
                // writing so a fast reply still finds it pending.
                request.setTimestamp(System.currentTimeMillis()+"");
                if (connectionListener != null) {
                    connectionListener.onRequestSent(request);
                }
            }
            writer.send(packet);
        } else {
            Log.e("AcmeSocket", "send error:mPacketWriter == null");
        }
    }

    public final void setListener(SocketListener socketListener) {
        listener = socketListener;
    }

    public final void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (connectionListener != null) {
                connectionListener.onModeChanged(mode);
            }
            // Writers are swapped only with a live connection; otherwise just the stored mode
            // changes, and the connect thread passes it to the reader.
            boolean connected = socket != null && input != null && output != null && writer != null && connectionListener != null;
            if (connected) {
                if (writer != null) {
                    // The old writer stops before its replacement writes to the same output
                    // stream.
                    writer.stop();
                }
                if (1 == mode) {
                    writer = new TypedPacketWriter(output, mode, listener);
                } else {
                    writer = new PlainPacketWriter(output, listener);
                }
            }
        }
    }

    final class ConnectThread extends Thread {
        private String host;
        private int port;
        private int timeout;

        public ConnectThread(String host, int port, int timeout) {
            this.host = host;
            this.port = port;
            this.timeout = timeout;
        }

        @Override
        public final void run() {
            // The lock is held across the blocking connect, so a disconnect on another thread
            // waits until this attempt finishes or times out.
            synchronized (lock) {
                if (socket == null) {
                    try {
                        socket = new Socket();
                        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                        socket.connect(socketAddress, timeout);
                        socket.setKeepAlive(true);
                        input = new DataInputStream(socket.getInputStream());
                        output = new DataOutputStream(socket.getOutputStream());
                        // The writer always starts plain; only a later setMode with a different
                        // value installs a typed one.
                        writer = new PlainPacketWriter(output, listener);
                        connectionListener = new PacketReader(input, listener, mode);
                        if (listener != null) {
                            listener.onConnected();
                        }
                    } catch (IOException e) {
                        Log.e("AcmeSocket", e.getMessage());
                        // Reset so a later connect can try again.
                        socket = null;
                        // SocketTimeoutException maps to the timeout code and ConnectException,
                        // such as a refused connection, to unreachable; anything else, such as an
                        // unresolved host, reports the unknown code.
                        if (e instanceof SocketTimeoutException) {
                            if (listener != null) {
                                listener.onConnectError(TCLDeviceManager.CONNECT_ERROR_CODE_CONNECT_TIMEOUT);
                            }
                        } else if (e instanceof ConnectException) {
                            if (listener != null) {
                                listener.onConnectError(TCLDeviceManager.CONNECT_ERROR_CODE_CONNECT_IP_OR_PORT_UNREACHABLE);
                            }
                        } else if (listener != null) {
                            listener.onConnectError(TCLDeviceManager.CONNECT_ERROR_CODE_CONNECT_UNKNOWN);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks arrive on the connect thread, the thread calling disconnect, or PacketReader's
     * pool threads, so implementations must work on any thread.
     */
    public interface SocketListener {
        void onConnected();

        void onDisconnected();

        void onConnectError(int errorCode);

        void onMessage(String message);

        void onIdle();

        void onReadFailed();
    }
}
