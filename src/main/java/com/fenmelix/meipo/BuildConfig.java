package com.fenmelix.meipo;

/**
 * 变量
 *
 */

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.selralin.miji";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "guanwang";
    public static final int VERSION_CODE = 265;
    public static final String VERSION_NAME = "2.6.5";

    public static final boolean IS_TESTING = false;
}
