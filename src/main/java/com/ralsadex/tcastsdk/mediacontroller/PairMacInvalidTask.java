/*
 * Runnable that PairCallbackAdapter posts for pairing status "6"; on the main looper it calls the
 * caller's onMacInvalid.
 */
package com.ralsadex.tcastsdk.mediacontroller;

final class PairMacInvalidTask
    implements Runnable
{

    private PairCallbackAdapter outer;

    PairMacInvalidTask(PairCallbackAdapter pairCallbackAdapter)
    {
        outer = pairCallbackAdapter;
    }

    @Override
    public final void run()
    {
        outer.pairCallback.onMacInvalid();
    }
}
