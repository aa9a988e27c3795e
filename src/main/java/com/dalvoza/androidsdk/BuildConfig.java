package com.dalvoza.androidsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalvoza.androidsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "2.0.1";
  public static final String KIK = "=MzM30CM2ITLkNTNtQzM20iN2MTLjZDOtQzM20CMzUTL1MzNtEzM40SOzgTLwMTNtUjM40CNzUTLyYDNtUzM30SOzETL5IDNtQ2M00iZ2kTL0MjMtMzM30CNykTLwMDOtEjNy0CM2UTL1MzMtImM20iNzQTLzMjMtgzM40CNzYTL2MzNtMjNy0yNzMTLwYzM";
}
