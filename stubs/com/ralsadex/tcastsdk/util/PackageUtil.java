/*
 * Stand-in for the SDK's licence verifier, which checks that an app id was issued for the calling
 * package. No such issuer can be reached here, so it refuses every package: the SDK's jobs behind
 * the check stay off unless a test sets TCLDeviceManager.checkPackageFlag itself.
 */
package com.ralsadex.tcastsdk.util;

public final class PackageUtil {

    public static boolean checkPackageName(String packageName, String appId) {
        return false;
    }
}
