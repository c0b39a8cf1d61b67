package com.dravotor.shinegenai;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dravotor.shinegenai.direct";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "thirdparty";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.0.15";
}
