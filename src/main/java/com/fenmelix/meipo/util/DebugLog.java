/*
 * Logging calls that accept messages and do nothing, so callers compile but nothing is written.
 */
package com.fenmelix.meipo.util;

// 日志输出已关闭，以下方法均为空实现
public class DebugLog
{
    private static String tag = "KUAIKUAI";

    public static void logWarning(String msg) {
    }

    public static void log(String msg) {
    }

    public static void logTagged(String tag,String msg) {
    }
}
