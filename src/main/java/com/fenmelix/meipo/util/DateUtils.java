package com.fenmelix.meipo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Seconds since the epoch.
     */
    public static int getUnixTime() {
        // The value is cast to int and wraps negative once the seconds pass Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd".
     */
    public static String formatCurrentDate(String pattern) {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. The
        // default locale decides month names and digits.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String format(String pattern) {
        return formatCurrentDate(pattern);
    }

    /**
     * A count of seconds as hours:minutes:seconds, e.g. 3725 gives "01:02:05". Hours are not
     * wrapped at 24.
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatDuration(int seconds) {
        return formatTime(seconds);
    }

    public static String formatCountdown(int seconds) {
        return formatTime(seconds);
    }
}
