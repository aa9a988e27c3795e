package com.dalvoza.androidsdk.ui;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalvoza.androidsdk.ui";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "2.0.1";
}
