/*
 * Runnable that PairCallbackAdapter posts for pairing status "1"; on the main looper it calls the
 * caller's onNotSupportBLE.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairNotSupportBleTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairNotSupportBleTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onNotSupportBLE();
    }
}
