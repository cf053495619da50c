package com.ralsadex.tcastsdk.mediacontroller;

public final class AppInfoHolder {

    public String packageName;
    public String status;
    public String versionName;
    public String appName;
}
