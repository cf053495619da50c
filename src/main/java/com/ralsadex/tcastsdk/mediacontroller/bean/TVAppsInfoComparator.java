/*
 * Orders apps so that non-system apps come before system apps. Within each group, apps are ordered
 * by getSize descending, so larger apps come first, and equal sizes compare as 0.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;

import java.util.Comparator;

@Keep
public class TVAppsInfoComparator implements Comparator<TVAppsInfo> {
    @Override
    public int compare(TVAppsInfo lhs, TVAppsInfo rhs) {
        if (lhs.isSystemApp() ^ rhs.isSystemApp()) {
            return lhs.isSystemApp() ? 1 : -1;
        } else {
            if (lhs.getSize() < rhs.getSize()) {
                return 1;
            } else {
                return lhs.getSize() == rhs.getSize() ? 0 : -1;
            }
        }
    }
}
