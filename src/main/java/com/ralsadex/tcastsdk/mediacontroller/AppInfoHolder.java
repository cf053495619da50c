/*
 * Mutable data holder with four public string fields and no behavior.
 */
package com.ralsadex.tcastsdk.mediacontroller;

public final class AppInfoHolder {

    public String type;
    public String name;
    public String id;
    public String ip;
}
