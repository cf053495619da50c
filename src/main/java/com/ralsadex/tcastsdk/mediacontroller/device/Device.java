/*
 * Models one TV for the phone. Discovery fills a TCLDeviceInfo through the setters, and connect
 * opens a SocketClient to the TV's IP on port 6553. The socket listener turns socket events into
 * ConnectionCallback calls and passes each received message to every DeviceListener. Commands
 * leave through sendCommand, which renders a DeviceCommand as text inside a Packet. Calls run in
 * this order: setConnectionCallback, then connect, then sendHandshake once connected; isReady
 * turns true only after the handshake and false again on disconnect.
 */
package com.ralsadex.tcastsdk.mediacontroller.device;

import com.ralsadex.tcastsdk.mediacontroller.AppDeviceController;
import com.ralsadex.tcastsdk.mediacontroller.AppInfoHolder;
import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;
import com.ralsadex.tcastsdk.mediacontroller.device.message.HandshakeMessage;
import com.ralsadex.tcastsdk.mediacontroller.socket.Packet;
import com.ralsadex.tcastsdk.mediacontroller.socket.SocketClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's side of one TV: its details as discovery found them, and the connection to it.
 */
public class Device {

    /**
     * Told each message that the TV sends.
     */
    public interface DeviceListener {
        void onMessage(String message);
    }

    public interface ConnectionCallback {
        void onConnected();

        /**
         * reason: 1 unknown, 2 address or port unreachable, 3 timeout.
         */
        void onConnectFailed(int reason);

        void onDisconnected();
    }

    /**
     * One message to the TV, sent as "commandId>>field>>field...".
     */
    public abstract static class DeviceCommand {
        public abstract int getCommandId();

        protected abstract String[] getFields();

        public String getCommandName() {
            return getClass().getSimpleName();
        }

        /**
         * Joins the id and each field with ">>" separators, so a MouseActionCommand with x 30 and
         * y -4 becomes "102>>30>>-4"; a null field is appended as the text "null".
         */
        final String toMessage() {
            StringBuilder message = new StringBuilder().append(getCommandId());
            for (String field : getFields()) {
                message.append(">>").append(field);
            }
            return message.toString();
        }
    }

    /**
     * The function code's bit that a TV with several home screens sets.
     */
    private static final int FUNCTION_MULTI_HOME = 0x2;

    private final AppInfoHolder local;
    private final TCLDeviceInfo info = new TCLDeviceInfo();
    /**
     * Copy-on-write, so the socket's onMessage can iterate while listeners are added or removed on
     * other threads.
     */
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<DeviceListener>();
    private ConnectionCallback connectionCallback;
    private SocketClient client;
    /**
     * Volatile because sendHandshake sets it and the disconnect handler clears it, possibly on
     * threads other than those calling isReady.
     */
    private volatile boolean ready;

    public Device(AppInfoHolder local, String udid) {
        this.local = local;
        info.setProtocolVersion(udid);
    }

    public TCLDeviceInfo getDeviceInfo() {
        return info;
    }

    public String getName() {
        return info.getName();
    }

    public void setName(String name) {
        info.setName(name);
    }

    public String getIp() {
        return info.getIp();
    }

    public void setIp(String ip) {
        info.setIp(ip);
    }

    public void setDeviceType(int deviceType) {
        info.setDeviceType(deviceType);
    }

    public void setFunctionCode(String functionCode) {
        info.setFunctionCode(functionCode);
    }

    public void setTvDeviceNum(String tvDeviceNum) {
        info.setTvDeviceNum(tvDeviceNum);
    }

    public boolean isConnected() {
        return info.isConnected();
    }

    /**
     * Connected and introduced by the handshake, so the TV takes commands.
     */
    public boolean isReady() {
        return isConnected() && ready;
    }

    public boolean supportsMultiHome() {
        // Reads the function code as an integer and tests bit 0x2: "2" or "3" gives true, "1"
        // gives false, and the helper's fallback of 0 gives false.
        return (AppDeviceController.Utils.parseInt(info.getFunctionCode(), 0) & FUNCTION_MULTI_HOME) != 0;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.connectionCallback = callback;
    }

    public void addDeviceListener(DeviceListener listener) {
        // A listener already in the list is not added again, so it hears each message once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect(int timeout) {
        // Each call builds a new client and replaces the reference, so sendCommand and disconnect
        // reach the newest connection.
        final SocketClient socketClient = new SocketClient();
        client = socketClient;
        socketClient.setListener(new SocketClient.SocketListener() {
            @Override
            public void onConnected() {
                info.setConnected(true);
                // connectionCallback is used without a null check, so setConnectionCallback must
                // run before connect.
                connectionCallback.onConnected();
            }

            @Override
            public void onDisconnected() {
                // A lost connection is reported once, whichever side noticed it first.
                if (info.isConnected()) {
                    info.setConnected(false);
                    ready = false;
                    connectionCallback.onDisconnected();
                }
            }

            @Override
            public void onConnectError(int errorCode) {
                connectionCallback.onConnectFailed(errorCode);
            }

            @Override
            public void onMessage(String message) {
                for (DeviceListener listener : listeners) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onReadFailed() {
                // A failed read, or a failed write that BasePacketWriter reports through this same
                // method, counts as a lost connection and closes the socket.
                socketClient.disconnect();
            }
        });
        socketClient.connect(info.getIp(), 6553, timeout);
    }

    public void disconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    public void sendHandshake(HandshakeMessage message) {
        sendCommand(message);
        // Marked ready as soon as the handshake is handed to the client, without waiting for any
        // answer from the TV.
        ready = true;
    }

    public void sendCommand(DeviceCommand command) {
        // Before the first connect there is no client, and the command is dropped without notice.
        if (client != null) {
            Packet packet = new Packet();
            packet.setData(command.toMessage());
            client.send(packet);
        }
    }
}
