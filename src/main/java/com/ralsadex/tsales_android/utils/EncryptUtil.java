package com.ralsadex.tsales_android.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The device-register endpoint's wire encoding: Base64 of Base64 of the UTF-8 text, and its inverse.
 */
public class EncryptUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String doubleEncrypt(String text) {
        return encode(encode(text));
    }

    public static String doubleDecrypt(String text) {
        return decode(decode(text));
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
