package com.tapsdk.tapad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dirichletAd";
  public static final String LIBRARY_PACKAGE_NAME = "com.tapsdk.tapad";
  public static final int SDK_VERSION_CODE = 50300004;
  public static final String SDK_VERSION_NAME = "5.3.0.4";
  public static final String DIRICHLET_CORE_PRODUCT = "dirichletAd";
  public static final int DIRICHLET_CORE_PRODUCT_ID = 1;
  public static final boolean DIRICHLET_PREVIEW_APP = false;
  public static final String DIRICHLET_PLUGIN_HOST_COMPATIBILITY_ID = "06ca5c8ddfc9cd479e4989df7f82ac680a16ba3601867cfe6b7f74f6271bd46b";
  public static final String GIT_COMMIT_HASH = "419c68e8a";
  public static final String BASE_SERVER_URL_CN = "https://adn.tapapis.cn";
  public static final String BASE_SERVER_URL_PATH_CN = "/bid/adn_sdk/api_v2";
  public static final String BASE_SERVER_URL_PATH_CN_MEDIATION = "/ad-config";
  public static final String BASE_SERVER_URL_FILL_CONFIG = "https://tap-dsp.iem.taptap.cn/dirichlet-event/tapad/dirichlet_sdk_fill_info";
  public static final String BASE_SERVER_URL_EVENT_CONFIG = "https://tap-dsp.iem.taptap.cn/dirichlet-event/tapad/dirichlet_sdk_events";
  public static final String BASE_SERVER_URL_SDK_EVENT_STATUS = "https://tap-dsp.iem.taptap.cn/dirichlet-event/tapad/sdk_status_events_v2";
  public static final String BASE_SERVER_URL_REWARD_VERIFY = "https://adn.tapapis.cn/ad-config/dirichlet_sdk_verify";
  public static final String BASE_SERVER_URL_GROUP_SPACE_CONFIG = "https://adn.tapapis.cn/sdk-config/sdk_space_config";
  public static final String BASE_SERVER_URL_GROUP_MEDIA_CONFIG = "https://adn.tapapis.cn/sdk-config/sdk_media_config";
}
