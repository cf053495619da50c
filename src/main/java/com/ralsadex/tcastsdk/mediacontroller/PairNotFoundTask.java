/*
 * Runnable that PairCallbackAdapter posts for pairing status "5"; on the main looper it calls the
 * caller's onNotFound.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairNotFoundTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairNotFoundTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onNotFound();
    }
}
