package com.obroria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obroria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 4801;
  public static final String VERSION_NAME = "4.8.1";
  public static final String ANDROID_VERSION_CODE = "4801";
  public static final String ANDROID_VERSION_NAME = "4.8.1";
  public static final String ANDROID_APPLICATION_NAME = "Sample App";
  public static final String ANDROID_APPLICATION_ID = "com.obroria";
  public static final String ENV = "production";
  public static final String IS_DEMO = "false";
  public static final String PRIMARY_COLOR = "rgb(0, 0, 0)";
  public static final String SECONDARY_COLOR = "rgb(0, 255, 255)";
  public static final String TEXT_COLOR = "rgb(255, 255, 255)";
  public static final String API_URL = "https://mobileapi.app.example";
  public static final String GQL_URL = "mobilegql.app.example";
  public static final String TOKEN = "";
  public static final String APP_ID = "";
  public static final String GEOCODE_API_KEY = "";
}
