/*
 * Stand-in for the push SDK's global status values that StatusReportTask stores.
 */
package com.igexin.push.core;

public class CoreGlobals {
    public static String storedValue;
    public static long numericValue;
    public static String textValue;
}
