package com.zenrevex.easyshift;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.zenrevex.easyshift";

  public static final String BUILD_TYPE = "release";

  public static final String AUTHORITY_PROVIDER_PROFILE = "com.zenrevex.easyshift.profile";

  public static final String AUTHORITY_PROVIDER_SHIFTS = "com.zenrevex.easyshift.shifts";

  public static final String AUTH_ACCOUNT_TYPE = "com.zenrevex.easyshift";

  public static final boolean DOGEFOOD_BUILD = false;

  public static final boolean FORCE_INTRO = false;

  public static final String BUILD_COMMIT = "a13bec516913a175d31a5fe535b9acacecf818f8";

  public static final String BUILD_DATE = "20201109";

  public static final String BUILD_TIME = "1604942324578";

  // Versions
  public static final int VERSION_CODE = 667;

  public static final String VERSION_NAME = "2.20.1-667";
}
