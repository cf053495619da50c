/*
 * Runnable that PairCallbackAdapter posts for pairing status "0"; on the main looper it calls the
 * caller's onPairSuccess.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairSuccessTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairSuccessTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onPairSuccess();
    }
}
