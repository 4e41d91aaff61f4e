/*
 * Constants shared across the app, each implicitly public static final.
 */
package com.fenmelix.meipo.constant;

import java.io.File;

/**
 * 常用常量
 */
public interface CommonConstants {
    String FILE_PROVIDER_AUTHORITY = "com.selralin.miji.download.fileprovider";
    /**
     * Begins with File.separator, which is / on Android, so the value is /sdmj.apk.
     */
    String APK_FILE_PATH = File.separator + "sdmj.apk";
    String DEFAULT_STATE_VALUE = "1";
    int STATE_ENABLED = 1;
    int TIMEOUT_SECONDS = 60;
    int MAX_RETRY_COUNT = 10;
    String ERROR_CODE_MINUS_100 = "-100";
    String ERROR_CODE_MINUS_2 = "-2";
}
