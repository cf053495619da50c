/*
 * Thin wrappers over android.util.Log: info under a caller-given tag, or info and error under the
 * shared TAG.
 */
package com.ralsadex.tsales_android.utils;

import android.util.Log;

public class CommonLog {
	public final static String TAG = "-=-applog->>";
	
	public static void infoLog(String mTAG, String string){
		Log.i(mTAG, string);
	}
	
	public static void infoLog(String string){
		Log.i(TAG, string);
	}
	
	public static void errLog(String string){
		Log.e(TAG, string);
	}
	
}
