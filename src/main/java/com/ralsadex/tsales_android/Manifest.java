package com.ralsadex.tsales_android;

public final class Manifest {
  /**
   * Permission name embeds the application id, so it changes with the package.
   */
  public static final class permission {
    /**
     * Permission to be required by external apps to send messages to your app
     */
    public static final String tsales_android = "getui.permission.GetuiService.com.tcl.tsales_android";
  }
}
