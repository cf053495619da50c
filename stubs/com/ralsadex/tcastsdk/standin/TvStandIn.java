/*
 * Stand-in for a TV, which can't be had here: it speaks the TV's side of the SDK's protocol on
 * loopback. It answers discovery on UDP port 6537 as a TV (type "", command 3, payload
 * "name:functionCode:0:deviceNum"), accepts the control connection on TCP port 6553, keeps every
 * framed message it receives, and answers the app list ("223>>GET" and the LIST request), an app's
 * details ("223>>PACKAGEINFO>>pkg") and a pairing request ("105>>mac") with the state it is given.
 */
package com.ralsadex.tcastsdk.standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TvStandIn {
    private static final String[][] APPS = {
            {"com.tv.video", "Video", "/icons/video.png", "12", "1.2", "100", "200", "300"},
            {"com.tv.music", "Music", "/icons/music.png", "3", "0.3", "10", "20", "30"},
    };

    /** Every message received on the control connection, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private final Map<String, String[]> apps = new LinkedHashMap<String, String[]>();
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final String functionCode;
    private volatile String name;
    private volatile boolean silent;
    private volatile boolean echo;
    private volatile String pairState = "0";
    private volatile SocketAddress phone;
    private volatile Socket connection;

    public TvStandIn(String name, String functionCode) throws IOException {
        this.name = name;
        this.functionCode = functionCode;
        for (String[] app : APPS) {
            apps.put(app[0], app);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, 6537));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(loopback, 6553));
        start(this::discover);
        start(this::accept);
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A silent TV answers no discovery, as one that is switched off. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The state 0..6 that the next pairing request is answered with. */
    public void setPairState(String pairState) {
        this.pairState = pairState;
    }

    /** Tells the phone that this TV leaves (discovery command 2). */
    public void leave() throws IOException {
        announce(2);
    }

    /** Sends a message to the connected phone. */
    public void send(String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        synchronized (this) {
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Drops the control connection from the TV's side. */
    public void dropConnection() throws IOException {
        connection.close();
    }

    public void close() throws IOException {
        udp.close();
        tcp.close();
        if (connection != null) {
            connection.close();
        }
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop, "tv-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void discover() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                String[] fields = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split(":");
                if (fields.length > 4 && "1".equals(fields[4])) {
                    phone = packet.getSocketAddress();
                    if (!silent) {
                        announce(3);
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void announce(int command) throws IOException {
        String escaped = name.replace(":", "&#058");
        String message = "tv-1:" + System.currentTimeMillis() + ":" + escaped + "::" + command + ":"
                + escaped + ":" + functionCode + ":0:TV-0001";
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(data, data.length, phone));
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                connection = socket;
                start(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                String message = new String(data, StandardCharsets.UTF_8);
                received.add(message);
                if (echo) {
                    System.out.println("TV received: " + message);
                }
                answer(message.split(">>"));
            }
        } catch (IOException e) {
            // the phone or the TV closed the connection
        }
    }

    private void answer(String[] message) throws IOException {
        if (message.length < 2) {
            return;
        }
        if (("223".equals(message[0]) && "GET".equals(message[1])) || "106".equals(message[0])) {
            StringBuilder list = new StringBuilder();
            for (String[] app : apps.values()) {
                list.append(list.length() == 0 ? "" : ">").append(String.join("::", app));
            }
            send("223>>GET>>" + list);
        } else if ("223".equals(message[0]) && "PACKAGEINFO".equals(message[1]) && message.length > 2
                && apps.containsKey(message[2])) {
            send("223>>PACKAGEINFO>>" + String.join(">>", apps.get(message[2])));
        } else if ("105".equals(message[0])) {
            send("105>>" + pairState);
        }
    }

    /** Runs the TV until the process ends, printing what it receives. */
    public static void main(String[] args) throws Exception {
        TvStandIn tv = new TvStandIn(args.length > 0 ? args[0] : "Living Room TV", "2");
        tv.echo = true;
        System.out.println("TV stand-in on 127.0.0.1: discovery UDP 6537, control TCP 6553");
        Thread.currentThread().join();
    }
}
