/*
 * Base callback whose empty method subclasses override to receive logoutToFlag.
 */
package com.ralsadex.tsales_android.callback;

public abstract class GetuiMsgBacklistener {

	public void onGetuiMsgBackListner(String logoutToFlag) {}

}
