/*
 * Installs itself as the default handler for uncaught exceptions when first created. It turns a
 * Throwable into a plain-text report with device and app details, appends the report through
 * LogStore, and can end the process. getInstance must run before a crash so the handler is
 * installed and the static detail strings are filled. Those strings are read once, on the first
 * call, so later changes to the stored mobile or version values do not reach reports.
 */
package com.fenmelix.meipo.crash;

import android.os.Build;

import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.PrefsStore;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;

    private static String mobileInfo;

    private static String appVersionInfo;
    private static String functionInfo;
    private static String osVersionInfo;
    private static String vendorInfo;
    private static String modelInfo;

    /**
     * Registering here means that creating the singleton replaces whatever default handler was set
     * before.
     */
    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
                mobileInfo = "mobile:" + PrefsStore.get("mobile", "");
                appVersionInfo = "appVerName:" + PrefsStore.get("version", "");
                functionInfo = "appFunction:";
                osVersionInfo = "OsVer:" + Build.VERSION.RELEASE;
                vendorInfo = "vendor:" + Build.MANUFACTURER;
                modelInfo = "model:" + Build.MODEL;
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // An uncaught exception on any thread without its own handler is logged with the function
        // label default, and then the process is killed.
        handleCrash(e, "default", true);
    }

    /**
     * Callers can also log a caught exception under their own label and pass false to keep
     * running. The append finishes before killProcess, which ends the process so nothing after it
     * runs.
     */
    public void handleCrash(Throwable e, String func, boolean shouldExit) {
        String crashLog = buildReport(e, func);
        LogStore.getInstance(YueKeApplication.getInstance()).appendLog(crashLog);
        if (shouldExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private String buildReport(Throwable e, String func) {
        String lineSeperator = System.getProperty("line.separator");
        String logTime = "logTime:" + DateUtils.format("yyyy-MM-dd HH:mm:ss");
        String exception = "exception:" + e.toString();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String crashError = "crashDump:{" + sw.toString() + "}";
        pw.close();

        // Each report is one block: a start marker line, one key:value line per detail, the full
        // stack trace wrapped in crashDump:{...}, an end marker and three line separators, so
        // blocks appended to the same file stay apart.
        StringBuilder crashLogBuilder = new StringBuilder();
        crashLogBuilder.append("&start---new2>>>>>>>>>>>>>>>>>>>>>>")
                .append(lineSeperator)
                .append(logTime).append(lineSeperator)
                .append(mobileInfo).append(lineSeperator)
                .append(appVersionInfo).append(lineSeperator)
                .append(functionInfo).append(func).append(lineSeperator)
                .append(osVersionInfo).append(lineSeperator)
                .append(vendorInfo).append(lineSeperator)
                .append(modelInfo).append(lineSeperator)
                .append(exception).append(lineSeperator)
                .append(crashError).append(lineSeperator)
                .append("&end---")
                .append(lineSeperator)
                .append(lineSeperator)
                .append(lineSeperator);

        return crashLogBuilder.toString();
    }
}
