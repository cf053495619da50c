/*
 * Wraps android.util.Log so that every level, with an explicit tag or with DEFAULT_TAG, writes
 * only while the shared public LOGGABLE flag is true, which starts false and can be switched at
 * runtime.
 */
package com.ralsadex.tsales_android.utils;

import android.util.Log;

/**
 * 负责Log的打印
 * 
 */
public class LogUtils {

	/** 是否可输出 **/
	public static boolean LOGGABLE = false;
	/**
	 * Tag used by the overloads that take no tag argument.
	 */
	public static final String DEFAULT_TAG = "DEFAULT_LOG";

	public static void d(String tag, String msg) {
		if (LOGGABLE) {
			// Prefixing an empty string turns a null msg into the text null, so Log never receives
			// a null message; every other method does the same.
			Log.d(tag, "" + msg);
		}
	}

	public static void d(String msg) {
		if (LOGGABLE) {
			Log.d(DEFAULT_TAG, "" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGABLE) {
			Log.w(tag, "" + msg);
		}
	}

	public static void w(String msg) {
		if (LOGGABLE) {
			Log.w(DEFAULT_TAG, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGABLE) {
			Log.e(tag, "" + msg);
		}
	}

	/**
	 * Passes the Throwable on, so Log appends its stack trace after the message.
	 */
	public static void e(String tag, String msg, Throwable e) {
		if (LOGGABLE) {
			Log.e(tag, "" + msg, e);
		}
	}

	public static void e(String msg) {
		if (LOGGABLE) {
			Log.e(DEFAULT_TAG, "" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGABLE) {
			Log.i(tag, "" + msg);
		}
	}

	public static void i(String msg) {
		if (LOGGABLE) {
			Log.i(DEFAULT_TAG, "" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LOGGABLE) {
			Log.v(tag, "" + msg);
		}
	}

	public static void v(String msg) {
		if (LOGGABLE) {
			Log.v(DEFAULT_TAG, "" + msg);
		}
	}

}
