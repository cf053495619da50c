/*
 * Describes one installed app on the TV and turns the TV's text listing into objects.
 * parseInfoList splits the raw string into records on '>' and each record into fields on '::'.
 * parseInfo then builds an instance from each field array and drops malformed records. Identity is
 * the package name alone: equals and hashCode use only pkgName, so two entries for one package
 * with different sizes count as equal in sets and maps. getSize sums the three storage fields,
 * which TVAppsInfoComparator uses for ordering. copy overwrites one instance's fields with
 * another's.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsadex.tcastsdk.mediacontroller.AppDeviceController;
import com.ralsadex.tcastsdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用来描述应用信息
 */
@Keep
public class TVAppsInfo implements Serializable {

    // 应用图标文件路径
    private String iconPath;
    // 应用包名
    private String pkgName;
    // 应用名称
    private String appName;
    // 应用版本号
    private int versionCode;
    // 应用版本名
    private String versionName;
    // 缓存大小
    private long cacheSize;
    // 数据所占空间
    private long dataSize;
    // 应用所占空间
    private long codeSize;

    /**
     * Stays false unless parseInfo saw a ninth field that parsed to 0, or setSystemApp set it.
     */
    private boolean systemApp;

    static {
        LogUtil.getTag(TVAppsInfo.class);
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Total storage used is code plus data plus cache, e.g. 30 + 20 + 10 = 60.
     */
    public long getSize() {
        return codeSize + dataSize + cacheSize;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    @Override
    public boolean equals(Object m) {
        if (m == null) {
            return false;
        }
        if (this == m) {
            return true;
        }
        if (!(m instanceof TVAppsInfo)) {
            return false;
        }
        TVAppsInfo info = (TVAppsInfo) m;
        if (this.pkgName.equals(info.getPkgName())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only pkgName, matching equals, and uses 0 for a null name so the hash itself
        // never throws.
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    public AppDeviceController.Utils getAppItem() {
        return new AppDeviceController.Utils();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("packageName:").append(pkgName);
        sb.append("-appName:").append(appName);
        sb.append("-iconPath:").append(iconPath);
        sb.append("-versionCode:").append(versionCode);
        sb.append("-versionName:").append(versionName);
        sb.append("-cacheSize:").append(cacheSize);
        sb.append("-dataSize:").append(dataSize);
        sb.append("-codeSize:").append(codeSize);
        sb.append("-isSystem:").append(systemApp);
        return sb.toString();
    }

    public static List<TVAppsInfo> parseInfoList(String infos) {
        List<TVAppsInfo> list = new ArrayList<TVAppsInfo>();
        // Records are separated by '>' and fields by '::'; neither is special in a regex. Java's
        // split drops trailing empty strings, so a trailing '>' adds no record. An empty input
        // yields one empty record that parseInfo rejects, giving an empty list.
        String[] appsInfos = infos.split(">");
        for (String infoStr : appsInfos) {
            String[] item = infoStr.split("::");
            TVAppsInfo info = parseInfo(item);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    // 字段顺序：包名、应用名、图标路径，可选：版本号、版本名、缓存、数据、代码大小、系统应用标志（0为系统应用）
    public static TVAppsInfo parseInfo(String[] item) {
        TVAppsInfo info = null;
        // Needs at least the package name, app name and icon path. Fewer than three fields, or an
        // empty package or app name, returns null, which parseInfoList skips. The icon path itself
        // may be empty.
        if (item.length < 3 || TextUtils.isEmpty(item[0]) || TextUtils.isEmpty(item[1])) {
            return info;
        }
        info = new TVAppsInfo();
        info.setPkgName(item[0]);
        info.setAppName(item[1]);
        info.setIconPath(item[2]);
        // Version and size fields are read only when all five are present, meaning eight fields or
        // more. With three to seven fields, e.g. com.x::X::/i.png::3, item[3] is never read, so
        // versionCode stays 0, versionName stays null and getSize returns 0.
        if (item.length >= 8) {
            info.setVersionCode(AppDeviceController.Utils.parseInt(item[3], 0));
            info.setVersionName(item[4]);
            info.setCacheSize(AppDeviceController.Utils.parseLong(item[5], 0));
            info.setDataSize(AppDeviceController.Utils.parseLong(item[6], 0));
            info.setCodeSize(AppDeviceController.Utils.parseLong(item[7], 0));
        }
        if (item.length >= 9) {
            // Only a parsed value equal to 0 marks a system app; any other result leaves it a user
            // app.
            info.setSystemApp(AppDeviceController.Utils.parseInt(item[8], 1) == 0);
        }

        return info;
    }

    /**
     * Overwrites every field of des with src's values, including pkgName, so des then equals src.
     * The string fields are shared references.
     */
    public static void copy(TVAppsInfo src, TVAppsInfo des) {
        des.setPkgName(src.pkgName);
        des.setAppName(src.appName);
        des.setIconPath(src.iconPath);
        des.setVersionCode(src.versionCode);
        des.setVersionName(src.versionName);
        des.setCacheSize(src.cacheSize);
        des.setDataSize(src.dataSize);
        des.setCodeSize(src.codeSize);
        des.setSystemApp(src.systemApp);
    }
}
