/*
 * Wraps one DatagramSocket used both to send ScanMessages and to receive text datagrams. The
 * constructor binds a port, and send encodes and sends a single message. startReceiving runs a
 * ReceiveThread that passes each datagram from another host to a PacketListener, and close ends
 * that thread by closing the socket. startReceiving and close share a lock, while the receive
 * thread and send use the same socket.
 */
package com.ralsadex.tcastsdk.mediacontroller.discovery.udp;

import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.discovery.ScanMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class UdpChannel
{
    public static interface PacketListener
    {
        void onPacket(String address, int port, String message);
    }

    /**
     * Blocks in receive on the shared socket and forwards each datagram as text. It ends on the
     * stopped flag, on any IOException, or on a packet without an address.
     */
    final class ReceiveThread extends Thread
    {
        private DatagramSocket socket;

        private String localAddress;

        /**
         * A thread blocked in receive does not see this flag; close also closes the socket, which
         * makes the receive throw and ends the loop.
         */
        private boolean stopped = false;

        private PacketListener listener;

        ReceiveThread(DatagramSocket socket, String address)
        {
            this.socket = socket;
            localAddress = address;
        }

        /**
         * The forceInterrupt argument is not used.
         */
        public final void requestStop(boolean forceInterrupt)
        {
            stopped = true;
        }

        public final void setListener(PacketListener listener)
        {
            this.listener = listener;
        }

        @Override
        public final void run()
        {
            // One 1024-byte buffer is reused for every datagram; DatagramSocket discards anything
            // beyond 1024 bytes.
            int size = buffer.length;
            DatagramPacket packet = new DatagramPacket(buffer, size);

            for (;;)
            {
                if (stopped)
                {
                    break;
                }

                try
                {
                    socket.receive(packet);
                }
                catch (IOException e)
                {
                    Log.e("",
                            "mDataGramSocket.receive error,"
                                    + e.getMessage());
                    break;
                }

                // Checked again after receive because a stop requested while blocked only takes
                // effect when a packet arrives, and that packet is then dropped.
                if (stopped)
                {
                    break;
                }
                int length = packet.getLength();
                if (length <= 0)
                {
                    Log.w(
                    "",
                            "receive packet.getLength() = " + length);
                    // receive shrinks the packet length to the data it got, so the length is reset
                    // to the full buffer; otherwise, after a 40-byte packet, the next receive
                    // could take at most 40 bytes.
                    packet.setLength(size);
                    continue;
                }

                byte[] data = packet.getData();
                // Decodes with the platform default charset.
                String message = new String(data, 0, packet.getLength());
                InetAddress address = packet.getAddress();
                if (null == address)
                {
                    Log.e("", "null == address ");
                    break;
                }
                String remoteAddress = address.getHostAddress();
                int remotePort = packet.getPort();

                // ignore packets sent by this host itself
                if (!localAddress.equals(remoteAddress) && listener != null)
                {
                    listener.onPacket(remoteAddress, remotePort, message);
                }

                packet.setLength(size);
            }
        }
    }

    private byte[] lock = new byte[0];

    private ReceiveThread receiveThread;

    /**
     * Taken from the constructor and compared with each packet's source address.
     */
    private String localAddress;

    private final byte[] buffer = new byte[1024];

    private DatagramSocket socket;

    /**
     * Binding starts at 6537 and, on BindException, moves up one port at a time through 6558, 22
     * tries in all. Any other SocketException, or a failure on 6558, leaves socket null.
     */
    public UdpChannel(String address)
    {
        localAddress = address;

        final int STEP = 1;

        // try the next ports while the preferred one is taken
        int port = 6537;
        for (;;)
        {
            try
            {
                socket = new DatagramSocket(port);
                break;
            }
            catch (SocketException e)
            {
                Log.e("", "new DatagramSocket error!" + e.toString());
                if (e instanceof BindException && port - 6537 <= 20)
                {
                    port += STEP;
                    continue;
                }
                else
                {
                    break;
                }
            }
        }

    }

    /**
     * Encodes as UTF-8, resolves the address and sends one datagram. Each failure is logged and
     * the message is dropped; nothing is thrown.
     */
    public final void send(ScanMessage message, String address, int port)
    {

        byte[] buf;
        try
        {
            buf = message.toProtocolString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            Log.e("",
                    "ipmsgSend.getProtocolString().getBytes error!" + e1.toString());
            return;
        }
        InetAddress inetAddress = null;
        try
        {
            inetAddress = InetAddress.getByName(address);
        }
        catch (UnknownHostException e)
        {
            Log.e("",
                    "mDataGramSocket.send error," + e.toString());
            return;
        }

        DatagramPacket deviceDiscoveryPacket = new DatagramPacket(buf,
                buf.length, inetAddress, port);

        try
        {
            socket.send(deviceDiscoveryPacket);
        }
        catch (IOException e)
        {
            Log.e("",
                    "mDataGramSocket.send error," + e.toString());
        }
    }

    /**
     * Closing the socket makes a receive in progress throw, which ends the ReceiveThread loop.
     */
    public final void close()
    {
        synchronized (lock)
        {
            if (receiveThread != null)
            {
                receiveThread.requestStop(true);
                receiveThread = null;
            }
            
            if(socket!=null && !socket.isClosed())
                socket.close();
        }
    }

    /**
     * A previous thread is flagged and interrupted but exits only once its receive returns; the
     * new thread reads from the same socket.
     */
    public final void startReceiving(PacketListener listener)
    {
        synchronized (lock)
        {
            if (receiveThread != null)
            {
                receiveThread.requestStop(true);
                receiveThread.interrupt();
            }
            receiveThread = new ReceiveThread(socket, localAddress);
            receiveThread.setListener(listener);
            receiveThread.start();
        }
    }
}
