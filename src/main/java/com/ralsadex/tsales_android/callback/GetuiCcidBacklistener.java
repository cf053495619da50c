/*
 * Base callback whose empty method subclasses override to receive ccid.
 */
package com.ralsadex.tsales_android.callback;

public abstract class GetuiCcidBacklistener {

	public void onGetuiCcidBackListner(String ccid) {}

}
