/*
 * Keeps crash text in one file in the app's internal files directory, named from
 * SystemUtil.getDeviceId plus .log, and reads files back as UTF-8 strings. appendLog opens the
 * file in append mode, so reports pile up until deleteLogFile removes it, and getLogFile lets
 * callers test whether a log is pending. Every method rebuilds the path, so they all address the
 * same file only while the device id stays the same.
 */
package com.fenmelix.meipo.crash;

import android.content.Context;

import com.fenmelix.meipo.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class LogStore {

    public static final String logSuffix = ".log";
    private static final String charsetName = "UTF-8";
    /**
     * Holds the application context, which lives as long as the process, so the singleton does not
     * keep an Activity alive; only the Context given on the first getInstance call is used.
     */
    private Context appContext;

    private static volatile LogStore instance;

    private LogStore(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public static LogStore getInstance(Context appContext) {
        if (instance == null) {
            synchronized(LogStore.class) {
                if (instance == null) {
                    instance = new LogStore(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no file exists, that is, when nothing was appended since the last delete.
     */
    public File getLogFile() {
        File filesDir = this.appContext.getFilesDir();
        File logFile = new File(filesDir, SystemUtil.getDeviceId(appContext) + logSuffix);
        if (logFile.exists()) {
            return logFile;
        }
        return null;
    }

    public boolean deleteLogFile() {
        File filesDir = this.appContext.getFilesDir();
        File logFile = new File(filesDir, SystemUtil.getDeviceId(appContext) + logSuffix);
        // File.delete returns false both when the file is absent and when it cannot be removed.
        return logFile.delete();
    }

    /**
     * Returns true only after the bytes are written and the stream is closed; any exception is
     * printed and reported as false instead of thrown.
     */
    public boolean appendLog(String crashLog) {
        try {
            File filesDir = appContext.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            File logFile = new File(filesDir, SystemUtil.getDeviceId(appContext) + logSuffix);
            try (FileOutputStream fileOutputStream = new FileOutputStream(logFile, true)) {
                fileOutputStream.write(crashLog.getBytes(charsetName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String readLog(String crashLog) {
        try {
            File filesDir = this.appContext.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            File logFile = new File(filesDir, SystemUtil.getDeviceId(appContext) + logSuffix);
            FileInputStream fileInputStream = new FileInputStream(logFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, charsetName);
            // available() gives the file stream's remaining byte count, and UTF-8 never decodes to
            // more chars than bytes, so this buffer holds the whole text.
            char[] buff = new char[fileInputStream.available()];
            // The loop stops when read returns -1 at the end or 0 once the buffer is full. For
            // example, a 6-byte file holding a word with one two-byte letter decodes to 5 chars,
            // and only those are kept. A missing file throws, and the method returns null.
            int length = 0, count;
            while ((count = inputStreamReader.read(buff, length, buff.length - length)) > 0) length += count;
            String logContent = new String(buff, 0, length);
            inputStreamReader.close();
            fileInputStream.close();
            return logContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String readFile(File file) {
        try {
            File filesDir = appContext.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            // Reads any given file with the same buffer sizing and decoding loop as readLog,
            // returning null when the file cannot be opened or read.
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                    charsetName);
            char[] buff = new char[fileInputStream.available()];
            int length = 0, count;
            while ((count = inputStreamReader.read(buff, length, buff.length - length)) > 0) length += count;
            String logContent = new String(buff, 0, length);
            inputStreamReader.close();
            fileInputStream.close();
            return logContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
