package com.dalvoza.androidsdk.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.dalvoza.androidsdk.core";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "2.0.1";
}
