package com.prirevan.gooddriver.tool;

import android.util.Log;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.util.PathUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log file: one file a day in PathUtils' log folder ("yyyyMMdd.log"), each line headed
 * by its time. write() appends to it; d/i/w go to the system log, w also to the file.
 */
public class LogHelper {

    private static final String TAG = "gooddriver";

    private static final String SUFFIX = ".log";

    private static final Object LOCK = new Object();

    /**
     * Creates the log folder and today's file and writes a start line.
     */
    public static void initLogFile() {
        File file = getLogFile(new Date());
        if (file == null) return;
        synchronized (LOCK) {
            File dir = file.getParentFile();
            if (!dir.exists()) dir.mkdirs();
        }
        write("log start");
    }

    public static void write(String log) {
        Log.i(TAG, String.valueOf(log));
        Date now = new Date();
        File file = getLogFile(now);
        if (file == null) return;
        synchronized (LOCK) {
            File dir = file.getParentFile();
            if (!dir.exists()) dir.mkdirs();
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(TimeUtils.date2String(now, "yyyy-MM-dd HH:mm:ss.SSS"));
                writer.write(' ');
                writer.write(String.valueOf(log));
                writer.write("\r\n");
            } catch (IOException e) {
                Log.w(TAG, "log write failed: " + e.getMessage());
            }
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write(tag + ": " + msg);
    }

    /**
     * The log files packed into one zip in the temp folder; with no log the zip is empty (small
     * enough for a size-limited upload to skip).
     */
    public static File getLogZipFile() {
        if (MainApp.mApp == null) return null;
        synchronized (LOCK) {
            File[] logs = getLogFiles();
            if (logs == null) logs = new File[0];
            File dir = new File(PathUtils.getTempTempPath(MainApp.mApp));
            if (!dir.exists()) dir.mkdirs();
            File zip = new File(dir, "log_" + TimeUtils.date2String(new Date(), "yyyyMMddHHmmss") + ".zip");
            byte[] buffer = new byte[8192];
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (File log : logs) {
                    out.putNextEntry(new ZipEntry(log.getName()));
                    try (InputStream in = new FileInputStream(log)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                    }
                    out.closeEntry();
                }
            } catch (IOException e) {
                Log.w(TAG, "log zip failed: " + e.getMessage());
                zip.delete();
                return null;
            }
            return zip;
        }
    }

    /**
     * Deletes every log file, for after an upload.
     */
    public static void deleteLogFile() {
        synchronized (LOCK) {
            File[] logs = getLogFiles();
            if (logs == null) return;
            for (File log : logs) log.delete();
        }
    }

    private static File[] getLogFiles() {
        if (MainApp.mApp == null) return null;
        File dir = new File(PathUtils.getLogPath(MainApp.mApp));
        return dir.listFiles((d, name) -> name.endsWith(SUFFIX));
    }

    private static File getLogFile(Date date) {
        if (MainApp.mApp == null) return null;
        return new File(PathUtils.getLogPath(MainApp.mApp), TimeUtils.date2String(date, "yyyyMMdd") + SUFFIX);
    }
}
