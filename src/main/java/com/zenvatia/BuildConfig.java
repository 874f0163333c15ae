package com.zenvatia;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String APPLICATION_ID = "com.zenvatia";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "flavor";
    public final static int VERSION_CODE = 41;
    public final static String VERSION_NAME = "1.0.2";
}
