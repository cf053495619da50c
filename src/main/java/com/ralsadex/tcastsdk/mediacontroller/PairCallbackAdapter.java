/*
 * Turns the status field of a pairing reply into exactly one PairCallback call.
 * TCLRemoteControlProxy stores an instance under the pairing command id, and its device listener
 * calls handle with the reply already split on ">>". Each known status is wrapped in a small task
 * and posted to the proxy's main-looper handler, so the caller's callback runs on the main thread,
 * not on the thread that delivered the message.
 */
package com.ralsadex.tcastsdk.mediacontroller;

import android.util.Log;

final class PairCallbackAdapter
    implements com.ralsadex.tcastsdk.mediacontroller.TCLRemoteControlProxy.ProtocolHandler
{

    private TCLRemoteControlProxy proxy;
    final TCLRemoteControlProxy.PairCallback pairCallback;

    PairCallbackAdapter(TCLRemoteControlProxy proxy, TCLRemoteControlProxy.PairCallback pairCallback)
    {
        this.proxy = proxy;
        this.pairCallback = pairCallback;
    }

    @Override
    public final void handle(String[] fields)
    {
        // fields[1] is always present because the listener drops replies that split into fewer
        // than two parts; for a reply ending in ">>3", state is "3" and PairFailTask is posted.
        String state = fields[1];
        switch(state)
        {
        case "0":
            // A null callback is accepted when pairing starts; this check skips the post, which is
            // why the tasks can call pairCallback without checking it.
            if(pairCallback != null)
            {
                proxy.handler.post(new PairSuccessTask(this));
            }
            break;

        case "1":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairNotSupportBleTask(this));
            }
            break;

        case "2":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairBluetoothUnavailableTask(this));
            }
            break;

        case "3":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairFailTask(this));
            }
            break;

        case "4":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairBusyTask(this));
            }
            break;

        case "5":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairNotFoundTask(this));
            }
            break;

        case "6":
            if(pairCallback != null)
            {
                proxy.handler.post(new PairMacInvalidTask(this));
            }
            break;

        // Statuses outside "0" to "6" are only logged, and no callback fires.
        default:
            Log.d(TCLRemoteControlProxy.TAG, "connectState = " + state);
            break;
        }
    }
}
