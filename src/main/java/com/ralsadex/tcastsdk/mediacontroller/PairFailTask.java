/*
 * Runnable that PairCallbackAdapter posts for pairing status "3"; on the main looper it calls the
 * caller's onPairFail.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairFailTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairFailTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onPairFail();
    }
}
