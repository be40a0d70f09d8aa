package com.dralanex.dynamiclabpro.aymenkallel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.labapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13124;
  public static final String VERSION_NAME = "1.3.124";
}
