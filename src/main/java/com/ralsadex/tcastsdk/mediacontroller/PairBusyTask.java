/*
 * Runnable that PairCallbackAdapter posts for pairing status "4"; on the main looper it calls the
 * caller's onBusy.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairBusyTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairBusyTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onBusy();
    }
}
