/*
 * Describes a third-party player as eight string properties with getters and setters, all null
 * until set, and renders them on one line through toString. The fields carry no defaults or
 * checks, so any mix of null and set values is allowed. @Keep keeps the class and member names
 * intact under shrinking.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;

/**
 * 第三方播放器信息
 */
@Keep
public class PlayerInfo {

    private String playertype;
    private String playerName;
    private String apkUrl;
    private String runType;
    private String packageName;
    private String className;
    private String action;
    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPlayertype() {
        return playertype;
    }

    public void setPlayertype(String playertype) {
        this.playertype = playertype;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    /**
     * Lists all eight fields in declaration order as name=value pairs, separated by semicolons and
     * wrapped in braces. An unset field prints as the text null through string concatenation,
     * giving for example {playertype=null;playerName=X;...;sourceName=null}.
     */
    @Override
    public String toString() {
        return "{" +
                "playertype=" + playertype +
                ";playerName=" + playerName +
                ";apkUrl=" + apkUrl +
                ";runType=" + runType +
                ";packageName=" + packageName +
                ";className=" + className +
                ";action=" + action +
                ";sourceName=" + sourceName +
                '}';
    }
}
