/*
 * Null and zero-length text count as empty, but a single space does not.
 */
package com.ralsadex.tsales_android.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
