/*
 * Runnable that PairCallbackAdapter posts for pairing status "2"; on the main looper it calls the
 * caller's onBluetoothUnAvailable.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairBluetoothUnavailableTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairBluetoothUnavailableTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onBluetoothUnAvailable();
    }
}
