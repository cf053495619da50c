/*
 * Decodes Base64 text to bytes with Android's Base64 and its default flags.
 */
package com.ralsadex.tcastsdk.util;

import android.util.Base64;

public final class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
