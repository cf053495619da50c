/*
 * Tracks devices on the local network by exchanging colon-separated ScanMessage datagrams over a
 * UdpChannel, and reports arrivals, changes and losses to one DeviceListener. Call setConfig
 * first, because start reads the local address, name, type and id from that config. start then
 * opens the channel, registers a packet handler and launches a NoticeThread that sends a query
 * every interval. Two concurrent maps hold the state: devices maps an address to its Device, and
 * lastSeen counts the query rounds since each device last answered. Answers reset that count, each
 * round raises it, and stop reports every tracked device as lost.
 */
package com.ralsadex.tcastsdk.mediacontroller.discovery;

import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.AppInfoHolder;
import com.ralsadex.tcastsdk.mediacontroller.bean.TCLDeviceInfo;
import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.discovery.udp.UdpChannel;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceScanner
{
    /**
     * Callbacks arrive on the UDP receive thread, on the NoticeThread, or on the thread that calls
     * stop, addDevice or removeDevice, so an implementation must not assume a single thread.
     */
    public interface DeviceListener
    {
        void onDeviceFound(Device device);

        void onDeviceLost(Device device);
        
        void onDeviceChanged(Device device);
    }

    /**
     * Each round of this loop first evicts stale devices, then sends one query, then ages every
     * lastSeen counter by one and sleeps for the interval.
     */
    final class NoticeThread extends Thread
    {
        /**
         * requestStop sets this flag; it is checked at the top of each round and again after the
         * sleep.
         */
        private transient boolean stopped;

        private UdpChannel channel;

        private int interval = 6; // seconds.

        private DeviceScanner scanner;

        public NoticeThread(UdpChannel channel)
        {
            scanner = DeviceScanner.this;
            this.channel = channel;
        }

        /**
         * The forceInterrupt argument is not used. Callers follow this with interrupt() so that a
         * sleeping thread wakes up and meets the flag at the check after the sleep.
         */
        public final void requestStop(boolean forceInterrupt)
        {
            stopped = true;
        }

        /**
         * Values of zero or below become 1, so the loop always pauses; for example, setInterval(0)
         * sleeps 1000 ms per round.
         */
        public final void setInterval(int interval)
        {
            if (interval <= 0)
            {
                interval = 1;
            }
            this.interval = interval;
        }

        @Override
        public final void run()
        {
            // The query is built once and resent every round, so every round carries the timestamp
            // the constructor stamped here; the payload is name:id from the config.
            ScanMessage ipmsgSend = new ScanMessage();
            ipmsgSend.setSender("1");
            ipmsgSend.setName(scanner.config.name);
            ipmsgSend.setType(scanner.config.type);
            ipmsgSend.setCommand(1);
            ipmsgSend.setPayload(scanner.config.name + ":"
                    + scanner.config.id + "");

            for (;;)
            {
                if (isInterrupted() || stopped)
                {
                    break;
                }
                // drop devices that missed too many rounds
                Iterator<Entry<String, Integer>> iterator = scanner.lastSeen
                        .entrySet().iterator();
                
                while (iterator.hasNext())
                {
                    Entry<String, Integer> entry = iterator.next();
                    Device device = scanner.devices.get(entry.getKey());
                    // Worked example: an answer sets the counter to 0, and three rounds without an
                    // answer raise it to 1, 2 and 3. The fourth round finds 3 >= maxMisses and
                    // drops the device, about 18 s after the last answer at the default 6 s
                    // interval. Connected devices are kept, and their counter keeps rising.
                    if (scanner.maxMisses <= entry.getValue() )
                    {
                        if(!device.isConnected())
                        {
                            // Removing through the iterator during the loop is allowed because
                            // lastSeen is a ConcurrentHashMap. The device leaves both maps before
                            // the listener hears of the loss.
                            iterator.remove();
                            scanner.devices.remove(entry.getKey());
                            if (null != scanner.listener)
                            {
                                scanner.listener.onDeviceLost(device);
                            }
                        }
                        
                    }
                }

                if (channel == null)
                {
                    break;
                }
                // Port 6537 is also the first port UdpChannel tries to bind.
                channel.send(ipmsgSend, "", 6537);

                for (Entry<String, Integer> entry : scanner.lastSeen
                        .entrySet())
                {
                    // Aging happens after the send, so an answer that arrives during the sleep
                    // resets the counter to 0 before the next eviction check.
                    entry.setValue(entry.getValue() + 1);
                }

                try
                {
                    sleep(interval * 1000);
                }
                catch (InterruptedException e)
                {
                    Log.e("TCLDeviceScanner",
                            "NoticeOnlineThread InterruptedException,");
                }

                if (stopped)
                {
                    break;
                }
            }
        }
    }

    /**
     * A device is evicted once this many rounds pass without an answer, using a >= comparison in
     * the notice loop.
     */
    private int maxMisses = 3;

    /**
     * Guards creation and replacement of udpChannel and noticeThread between start and stop.
     */
    private byte[] lock = new byte[0];

    private DeviceListener listener;

    /**
     * Keyed by the sender address the channel reports. Both maps are concurrent because the
     * receive thread, the notice thread and outside callers all use them.
     */
    private Map<String, Device> devices = new ConcurrentHashMap();

    /**
     * markSeen writes these keys from the device info's IP; each value counts the query rounds
     * since the last answer.
     */
    private Map<String, Integer> lastSeen = new ConcurrentHashMap();

    private AppInfoHolder config;

    private UdpChannel udpChannel;

    private NoticeThread noticeThread;

    public final void setConfig(AppInfoHolder appInfo)
    {
        this.config = appInfo;
    }

    public final Device getDevice(String ip)
    {
        return devices.get(ip);
    }

    public final Map<String, Device> getDevices()
    {
        return devices;
    }

    /**
     * Returns false only if the channel is still null after creation. Calling start again keeps
     * the existing channel but replaces its receive thread and the NoticeThread; the listener is
     * replaced outside the lock. The interval is in seconds.
     */
    public final boolean start(int interval, DeviceListener listener)
    {
        this.listener = listener;
        synchronized (lock)
        {
            if (udpChannel == null)
            {
                //初始化广播频道
                udpChannel = new UdpChannel(config.ip);
            }
        }

        if (udpChannel == null)
        {
            return false;
        }
        // 首先启动接受广播线程
        udpChannel.startReceiving(new UdpChannel.PacketListener()
        {
            @Override
            public void onPacket(String address, int port, String message)
            {
                //解析接到udp消息
                ScanMessage ipmsgRecv = null;
                try
                {
                    // Parsing throws on packets with fewer than five colon-separated fields or
                    // with a non-numeric command; such packets are logged and ignored.
                    ipmsgRecv = new ScanMessage(message);
                }
                catch (Exception e)
                {
                    Log.e("TCLDeviceScanner", "parse udp data error:"
                            + e.toString());
                }

                if (ipmsgRecv == null)
                {
                    return;
                }
                // The mask keeps the command within 0 to 255. Command 1 is a query and 3 an
                // answer; 2 removes the sender.
                int cmd = 0xff & ipmsgRecv.getCommand();
                Device device = devices.get(address);
                if (!"".equals(ipmsgRecv.getType()))
                {
                    return;
                }
                switch (cmd)
                {
                    // The reply is command 3 with type PHONE, sent back to the sender's own
                    // address and port.
                    case 1:
                        // answer the query, then handle the sender like an answer
                        ScanMessage ipmsgSend = new ScanMessage();
                        ipmsgSend.setSender("1");
                        ipmsgSend.setName(config.name);
                        ipmsgSend.setType("PHONE");
                        ipmsgSend.setCommand(3);
                        ipmsgSend.setPayload(config.name + ":"
                                + config.id + "");

                        if (udpChannel != null)
                        {
                            udpChannel.send(ipmsgSend, address, port);
                        }
                    case 3:
                        // A new address builds a Device from the message's sender and name, then
                        // takes extra details from the payload fields. For example, payload
                        // "a:b:c:d&#058e" gives function code "b" and device number "d:e".
                        if (device == null)
                        {
                            String udid = ipmsgRecv.getSender();
                            device = new Device(config, udid);
                            device.setIp(address);
                            device.setName(ipmsgRecv.getName());
                            device.setDeviceType(0);
                            
                            String[] payloadInfo = ipmsgRecv.getPayload().split(":");
                            // 电视名称
                            if (payloadInfo != null && payloadInfo.length <= 0)
                            {
                                device.setName(ipmsgRecv.getName());
                            }
                            if (payloadInfo != null && payloadInfo.length >= 2)
                            {
                                device.setFunctionCode(payloadInfo[1]);
                            }
                            
                            if (payloadInfo != null && payloadInfo.length >= 4)
                            {
                                device.setTvDeviceNum(payloadInfo[3].replace("&#058", ":"));
                            }
                            
                            
                            
                            // The device is stored before onDeviceFound runs, so a listener that
                            // calls getDevice(address) finds it.
                            devices.put(address, device);
                            if (null != listener)
                            {
                                listener.onDeviceFound(device);
                            }
                        } else {
                        	// A known device is updated only when its name differs; then the
                        	// payload fields are reapplied and onDeviceChanged fires. If the name
                        	// is unchanged, both steps are skipped.
                        	if(!device.getName().equals(ipmsgRecv.getName()))
	                        {
	                        	device.setName(ipmsgRecv.getName());
	                            device.setDeviceType(0);
	                            
	                            String[] payloadInfo = ipmsgRecv.getPayload().split(":");
	                            // 电视名称
	                            if (payloadInfo != null && payloadInfo.length <= 0)
	                            {
	                                device.setName(ipmsgRecv.getName());
	                            }
	                            if (payloadInfo != null && payloadInfo.length >= 2)
	                            {
	                                device.setFunctionCode(payloadInfo[1]);
	                            }
	                            
	                            if (payloadInfo != null && payloadInfo.length >= 4)
	                            {
	                                device.setTvDeviceNum(payloadInfo[3].replace("&#058", ":"));
	                            }
	                            
	                            if (null != listener)
	                            {
	                                listener.onDeviceChanged(device);
	                            }
	                        }
                        }
                        // Every answer, from a new or a known device, resets the miss counter to
                        // 0.
                        markSeen(device);
                        break;
                    case 2:
                        // For an unknown address this does nothing, and a connected device is
                        // kept.
                        if (device != null)
                        {
                            if (!device.isConnected())
                            {
                                lastSeen.remove(address);
                                devices.remove(address);
                                if (listener != null)
                                {
                                    listener.onDeviceLost(device);
                                }
                            }
                        }
                        break;
                }
            }
        });
        // The previous NoticeThread is flagged and interrupted, so it leaves at its next check
        // while the new one starts on the same channel.
        synchronized (lock)
        {
            if (noticeThread != null)
            {
                noticeThread.requestStop(true);
                noticeThread.interrupt();
            }
            //发送广播
            noticeThread = new NoticeThread(udpChannel);
            noticeThread.setInterval(interval);
            noticeThread.start();
        }
        return true;
    }

    /**
     * The query loop is stopped and the channel closed, which also ends its receive thread, before
     * the maps are emptied.
     */
    public final void stop()
    {
        synchronized (lock)
        {
            if (noticeThread != null)
            {
                noticeThread.requestStop(true);
                noticeThread.interrupt();
                noticeThread = null;
            }

            if (udpChannel != null)
            {
                udpChannel.close();
                udpChannel = null;
            }

            Iterator<Entry<String, Integer>> iterator = lastSeen.entrySet()
                    .iterator();

            while (iterator.hasNext())
            {
                Entry<String, Integer> entry = iterator.next();
                Device device = devices.get(entry.getKey());

                // Every tracked entry is reported lost, connected devices included, which the
                // notice loop's eviction does not do.
                iterator.remove();
                devices.remove(entry.getKey());
                if (null != listener)
                {
                    listener.onDeviceLost(device);
                }
            }
            // Callbacks are dropped from here on until start sets a listener again.
            listener = null;
        }
    }

    /**
     * Keys lastSeen by the IP held in the device info, not by the packet address that keys
     * devices.
     */
    private void markSeen(Device device)
    {
        String ip = device.getDeviceInfo().getIp();
        lastSeen.put(ip, Integer.valueOf(0));
    }

    /**
     * Adds a device without waiting for discovery and marks it seen, so the same eviction rounds
     * apply to it. The Device's second constructor argument comes from the info's protocol
     * version. If the IP is already tracked, the existing device's info is returned unchanged.
     */
    public final TCLDeviceInfo addDevice(TCLDeviceInfo deviceInfo)
    {
        if (!devices.containsKey(deviceInfo.getIp()))
        {

            String ip = deviceInfo.getIp();
            String name = deviceInfo.getName();
            String udid = deviceInfo.getProtocolVersion();
            int deviceType = deviceInfo.getDeviceType();
            String functionCode = deviceInfo.getFunctionCode();

            Device device = new Device(config, udid);
            device.setIp(ip);
            device.setName(name);
            device.setDeviceType(deviceType);
            device.setFunctionCode(functionCode);

            devices.put(ip, device);
            if (null != listener)
            {
                listener.onDeviceFound(device);
            }

            markSeen(device);

            return device.getDeviceInfo();
        }
        else
        {
            return devices.get(deviceInfo.getIp()).getDeviceInfo();
        }
    }
    
    /**
     * Returns true only when the IP was tracked; a null IP gives false. Unlike eviction, this also
     * removes connected devices, and it fires onDeviceLost.
     */
    public final boolean removeDevice(TCLDeviceInfo deviceInfo) {
        boolean removeSuccess = false;
        String ip = deviceInfo.getIp();
        if(ip != null && devices.containsKey(ip)){
            lastSeen.remove(ip);
            Device device = devices.remove(ip);
            if(device != null) {
                if(null != listener){
                    listener.onDeviceLost(device);
                }
                removeSuccess = true;
            }
        } 
        return removeSuccess;
    }

}
