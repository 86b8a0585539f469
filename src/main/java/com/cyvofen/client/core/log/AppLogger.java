package com.cyvofen.client.core.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat under the prefix that init sets, and to the day's file in
 * the log folder (the external one, else the internal one).
 */
public class AppLogger {

    private static String prefix = "BCZ";
    private static File logDir;

    public static void init(String externalDir, String internalDir, String logPrefix) {
        prefix = logPrefix;
        File dir = new File(externalDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(internalDir, "logs");
            dir.mkdirs();
        }
        logDir = dir;
    }

    public static File getLogDir() {
        return logDir;
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        write(Log.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String format, Object... args) {
        write(Log.WARN, tag, format(format, args), null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args), null);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    private static synchronized void write(int level, String tag, String msg, Throwable tr) {
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(level, prefix, tag + ": " + text);
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + prefix + ' ' + tag + ": " + text + '\n');
        } catch (IOException ignored) {
            // logcat still has the line
        }
    }
}
