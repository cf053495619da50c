package com.ralsadex.tsales_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsadex.tsales_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.1.4";
  public static final String BASE_URL = "https://bs.sales-portal.example";
  public static final String ABOUT_KUYU_DATA = "https://bs.sales-portal.example/download/app/desc.html";
  public static final boolean DEBUG_MODE = false;
}
