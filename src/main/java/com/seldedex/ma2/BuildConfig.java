package com.seldedex.ma2;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.y";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_environemnt = "public";
    public static final String FLAVOR_mode = "production";
    public static final int VERSION_CODE = 41;
    public static final String VERSION_NAME = "2.3.3";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "publicProduction";
}
