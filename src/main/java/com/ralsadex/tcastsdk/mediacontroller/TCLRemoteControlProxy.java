/*
 * Singleton remote-control proxy that turns button, pointer and voice actions into commands for
 * the connected device, wakes a device over Bluetooth, and starts remote pairing. Outgoing sends
 * go through connectedDevice and are dropped unless a device is connected; key, pointer and voice
 * sends also need TCLDeviceManager's check-package flag. Replies arrive through one DeviceListener
 * that is attached on connect and detached on disconnect. It routes each message by command id to
 * a ProtocolHandler in the callbacks map, which pairBluetoothRemoteControl fills, and pairing
 * results are posted onto the main-looper handler.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.device.Device;
import com.ralsadex.tcastsdk.mediacontroller.device.command.MouseActionCommand;
import com.ralsadex.tcastsdk.mediacontroller.device.command.PairBluetoothCommand;
import com.ralsadex.tcastsdk.mediacontroller.device.command.RemoteKeyCommand;
import com.ralsadex.tcastsdk.mediacontroller.device.command.VoiceRecordCommand;
import com.ralsadex.tcastsdk.util.BluetoothAwaker;

import java.util.HashMap;
import java.util.Map;

public class TCLRemoteControlProxy extends BaseProxy
{
    /**
     * No-op implementation, so callers can override only the awaken outcomes they need.
     */
    public static class BaseAwakenCallback implements AwakenCallback
    {

        @Override
        public void onInvalidBluetoothMac()
        {

        }

        @Override
        public void onBluetoothUnavailable()
        {

        }

        @Override
        public void onBluetoothDisEnabled()
        {

        }

        @Override
        public void onUnbound()
        {

        }

        @Override
        public void onAwakenRequestSuccess()
        {

        }

        @Override
        public void onAwakenRequestFail()
        {

        }
    }
    /**
     * Outcomes reported by awaken; each method matches a BluetoothAwaker listener event, and both
     * request success and awakened map to onAwakenRequestSuccess.
     */
    public interface AwakenCallback
    {

        public void onInvalidBluetoothMac();

        public void onBluetoothUnavailable();

        public void onBluetoothDisEnabled();

        public void onUnbound();

        public void onAwakenRequestSuccess();

        public void onAwakenRequestFail();
    }
    /**
     * Pairing outcomes, one for each status "0" to "6" that PairCallbackAdapter handles; they are
     * invoked from tasks posted to the main-looper handler.
     */
    public interface PairCallback
    {

        public void onPairSuccess();

        public void onNotSupportBLE();

        public void onBluetoothUnAvailable();

        public void onPairFail();

        public void onBusy();

        public void onNotFound();

        public void onMacInvalid();
    }

    /**
     * Receives the whole split reply, so fields[0] is the command id and fields[1] the status.
     */
    interface ProtocolHandler
    {

        public abstract void handle(String[] fields);
    }

    private static volatile TCLRemoteControlProxy instance;
    /**
     * Package-visible so that PairCallbackAdapter logs under the same tag.
     */
    static final String TAG = TCLRemoteControlProxy.class.getSimpleName();
    private static final byte[] lock = new byte[0];
    private Device.DeviceListener deviceListener;
    /**
     * Keyed by the decimal string of a command id, with one handler per id, so a later pairing
     * request replaces the earlier adapter.
     */
    private Map<String, ProtocolHandler> callbacks;
    /**
     * Bound to the main looper; pairing result tasks are posted here.
     */
    Handler handler;

    private TCLRemoteControlProxy()
    {
        callbacks = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        deviceListener = new Device.DeviceListener()
        {

            // Messages arrive as "<commandId>>><status>"; dispatch to the handler registered for that command id.
            @Override
            public final void onMessage(String result)
            {
                if(result != null)
                {
                    // For "12>>0" this gives ["12","0"]; a message without ">>" yields one element
                    // and is rejected below.
                    String arr[] = result.split(">>");
                    if(arr.length < 2)
                    {
                        Log.e(TCLRemoteControlProxy.TAG, "protocol invalid:length < 2");
                        return;
                    }

                    try
                    {
                        // Parsing and re-formatting normalizes the id, so "012>>0" still finds a
                        // handler stored under "12"; a non-numeric id throws
                        // NumberFormatException, which the catch logs.
                        int commandId = Integer.parseInt(arr[0]);
                        ProtocolHandler protocolHandler = callbacks.get("" + commandId);
                        // Messages for ids with no registered handler are ignored.
                        if(protocolHandler != null)
                        {
                            protocolHandler.handle(arr);
                        }
                    }
                    catch(Exception exception)
                    {
                        // This also catches anything a handler throws, so a bad reply is logged
                        // rather than thrown back to the caller of onMessage.
                        Log.e(TAG, "protocol invalid:" + exception.getMessage());
                    }
                }
            }
        };
    }

    public static TCLRemoteControlProxy getInstance()
    {
        if(instance == null)
        {
            synchronized(lock)
            {
                if(instance == null)
                    instance = new TCLRemoteControlProxy();
            }
        }
        return instance;
    }

    public void powerKeyAction(){
        sendKey(20);
    }

    public void homeKeyAction()
    {
        // Defaults to the single-home key when no device is connected; sendKey then drops the key
        // anyway.
        boolean supportMultiHome = false;
        if(connectedDevice != null)
        {
            if(connectedDevice.supportsMultiHome())
            {
                supportMultiHome = true;
            }
        }
        // Devices that report supportsMultiHome get key code 45 instead of 19.
        if(supportMultiHome)
        {
            sendKey(45);
        } else
        {
            sendKey(19);
        }
    }
    public void menuKeyAction()
    {
        sendKey(18);
    }
    public void volUpKeyAction()
    {
        sendKey(21);
    }
    public void volDownKeyAction()
    {
        sendKey(22);
    }
    public void channelUpKeyAction()
    {
        sendKey(27);
    }
    public void channelDownKeyAction()
    {
        sendKey(28);
    }
    public void backKeyAction()
    {
        sendKey(16);
    }
    public void okKeyAction()
    {
        sendKey(15);
    }
    public void dirUpKeyAction()
    {
        sendKey(11);
    }
    public void dirDownKeyAction()
    {
        sendKey(12);
    }
    public void dirRightKeyAction()
    {
        sendKey(14);
    }
    public void dirLeftKeyAction()
    {
        sendKey(13);
    }
    public void mouseRightKeyAction()
    {
        sendKey(40);
    }
    public void mouseLeftKeyAction()
    {
        sendKey(39);
    }

    /**
     * Every key action funnels through here, and the int is sent as its decimal string, so 20
     * becomes "20" in keyCode. Nothing is sent and no error is reported when the device is absent
     * or disconnected, or when the check-package flag is off.
     */
    private void sendKey(int keyCode)
    {
        String keyCodeStr = String.valueOf(keyCode);
        if(connectedDevice != null && connectedDevice.isConnected() && TCLDeviceManager.getInstance().getCheckPackageFlag())
        {
            RemoteKeyCommand remotekeycommand = new RemoteKeyCommand();
            remotekeycommand.keyCode = keyCodeStr;
            connectedDevice.sendCommand(remotekeycommand);
        }
    }

    /**
     * x and y are passed through unchanged, with no range check here.
     */
    public void sendMouseAction(int x, int y)
    {
        if(connectedDevice != null && connectedDevice.isConnected() && TCLDeviceManager.getInstance().getCheckPackageFlag())
        {
            MouseActionCommand mouseactioncommand = new MouseActionCommand();
            mouseactioncommand.x = x;
            mouseactioncommand.y = y;
            connectedDevice.sendCommand(mouseactioncommand);
        }
    }

    /**
     * type is copied as is into the command's control field.
     */
    public void sendVoiceRecord(String type)
    {
        if(connectedDevice != null && connectedDevice.isConnected() && TCLDeviceManager.getInstance().getCheckPackageFlag())
        {
            VoiceRecordCommand voicerecordcommand = new VoiceRecordCommand();
            voicerecordcommand.control = type;
            connectedDevice.sendCommand(voicerecordcommand);
        }
    }

    /**
     * Needs no connected device, and each BluetoothAwaker event is forwarded to the matching
     * callback; a null callback discards every event. Unlike the pairing results, these calls are
     * not posted to the main handler, so they run on the thread that invokes the listener.
     */
    public void awaken(String bluetoothMac, final AwakenCallback awakenCallback)
    {
        BluetoothAwaker.awaken(bluetoothMac, new BluetoothAwaker.AwakenListener() {
            @Override
            public final void onInvalidMac()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onInvalidBluetoothMac();
                }
            }

            @Override
            public final void onBluetoothUnavailable()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onBluetoothUnavailable();
                }
            }

            @Override
            public final void onBluetoothDisabled()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onBluetoothDisEnabled();
                }
            }

            @Override
            public final void onUnbound()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onUnbound();
                }
            }

            @Override
            public final void onRequestFail()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onAwakenRequestFail();
                }
            }

            @Override
            public final void onRequestSuccess()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onAwakenRequestSuccess();
                }
            }

            // An actual awakening is reported through the same onAwakenRequestSuccess as an
            // accepted request.
            @Override
            public final void onAwakened()
            {
                if(awakenCallback != null)
                {
                    awakenCallback.onAwakenRequestSuccess();
                }
            }

        }
    );
    }

    /**
     * Returns true when the command was sent and false when no device is connected, in which case
     * no handler is stored. Unlike the key sends, this path does not check the check-package flag.
     */
    public boolean pairBluetoothRemoteControl(String bluetoothMac, PairCallback pairCallback)
    {
        boolean flag = false;
        if(connectedDevice != null && connectedDevice.isConnected())
        {
            PairBluetoothCommand pairbluetoothcommand = new PairBluetoothCommand();
            // The adapter is stored before sendCommand, so a fast reply already finds its handler.
            callbacks.put("" + pairbluetoothcommand.getCommandId(), new PairCallbackAdapter(this, pairCallback));
            pairbluetoothcommand.setBluetoothMac(bluetoothMac);
            connectedDevice.sendCommand(pairbluetoothcommand);
            flag = true;
        }
        return flag;
    }


    /**
     * Attaches the listener to connectedDevice after super has run; replies are routed only while
     * it stays attached.
     */
    @Override
    public void onDeviceConnected(Device device)
    {
        super.onDeviceConnected(device);
        connectedDevice.addDeviceListener(deviceListener);
    }


    /**
     * Detaches from the device passed in before super handles the disconnect, so no further
     * replies reach the handlers.
     */
    @Override
    public void onDeviceDisconnected(Device device)
    {
        device.removeDeviceListener(deviceListener);
        super.onDeviceDisconnected(device);
    }

}
