package com.elsadex.instaxminiplay;

import java.util.Date;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elsadex.instaxminiLiPlayChina";
  public static final String BUILD_TYPE = "releaseApk";
  public static final String FLAVOR = "CN";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "6.3.2";
  public static final String ga_trackingId = "UA-00000000-0";
  public static final boolean isAnalyticsEnabled = true;
  public static final boolean isProduction = true;
  public static final String SOUNDCHEKI_UPLOAD_API_STAGING = "https://upload-staging.example/api/";
  public static final String SOUNDCHEKI_BACKUP_API_STAGING = "https://backup-staging.example/storage/api/";
  public static final String SOUNDCHEKI_UPLOAD_API_PRODUCTION = "https://upload.example/api/";
  public static final String SOUNDCHEKI_BACKUP_API_PRODUCTION = "https://backup.example/storage/api/";
  public static final boolean isLogEnabled = false;
  public static final java.util.Date BUILD_DATE = new java.util.Date(1742907191318L);
}
