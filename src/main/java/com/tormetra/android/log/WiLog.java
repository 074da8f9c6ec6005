/*
 * A static logging facade that gates every message on one shared level. Verbose, debug and info go
 * to android.util.Log, while warnings and errors go through SentryLogcatAdapter. Some error
 * overloads also capture the throwable with Sentry, but only after initSentry has enabled it.
 * Private helpers can filter log lines by level name and append lines to a file.
 */
package com.tormetra.android.log;

import android.content.Context;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class WiLog {

    public static final String VERBOSE_TXT = "VERBOSE";
    public static final String DEBUG_TXT = "DEBUG";
    public static final String INFO_TXT = "INFO";
    public static final String WARN_TXT = "WARN";
    public static final String ERROR_TXT = "ERROR";
    public static final String ASSERT_TXT = "ASSERT";

    public static final int DEFAULT_EXPIRY_TIME = 7 * 24 * 60 * 60;  //7 days in seconds

    private static final String LOGTAG = WiLog.class.getName();
    private static final int DEFAULT_LOG_LEVEL = Log.INFO;
    /**
     * 2^20 = 1,048,576, used to size a 4 MiB write buffer.
     */
    private static final double MEGA = Math.pow(2, 20);
    /**
     * A message passes when its Android priority is greater than or equal to this value, e.g. with
     * WARN (5), DEBUG (3) is dropped and ERROR (6) passes. It stays 0 until setLogLevel is called,
     * so every level passes until then.
     */
    private static int logLevel;

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * No range check is made. A value of -1 from getLogLevelByText lets everything through, and
     * ASSERT (7) silences every wrapper, remote reporting included.
     */
    public static void setLogLevel(int logLevel) {
        WiLog.logLevel = logLevel;
    }

    public static void initSentry(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> optionsConfiguration) {
        SentryAndroid.init(context, optionsConfiguration);
    }

    /**
     * The overloads that take a Throwable pass it on, so its stack trace is logged with the
     * message.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (Log.VERBOSE >= logLevel){
            Log.v(tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (Log.VERBOSE >= logLevel) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, msg);
        }
    }

    /**
     * Warnings and errors are routed through SentryLogcatAdapter instead of Log directly.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (Log.WARN >= logLevel) {
            SentryLogcatAdapter.w(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= logLevel) {
            SentryLogcatAdapter.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= logLevel) {
            SentryLogcatAdapter.e(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= logLevel) {
            SentryLogcatAdapter.e(tag, msg);
        }
    }

    /**
     * The level gate also covers remote reporting: if the level is above ERROR, nothing is
     * captured even when reportToRemote is true.
     */
    public static void e(String tag, String msg, Throwable tr, boolean reportToRemote) {
        if (Log.ERROR >= logLevel) {
            SentryLogcatAdapter.e(tag, msg, tr);
            if (reportToRemote) {
                handleRemoteErrorTracking(tr);
            }
        }
    }

    public static void e(Throwable tr, boolean reportToRemote) {
        if (Log.ERROR >= logLevel) {
            SentryLogcatAdapter.e(LOGTAG, "", tr);
            if (reportToRemote) {
                handleRemoteErrorTracking(tr);
            }
        }
    }

    /**
     * This overload reports remotely without being asked, still subject to the level gate and to
     * Sentry being enabled.
     */
    public static void e(Throwable tr) {
        if (Log.ERROR >= logLevel) {
            SentryLogcatAdapter.e(LOGTAG, "", tr);
            handleRemoteErrorTracking(tr);
        }
    }

    /**
     * This does nothing when Sentry has not been initialised or is disabled, so error logging
     * works without Sentry.
     */
    private static void handleRemoteErrorTracking(Throwable tr) {
        if (Sentry.isEnabled()) {
            Sentry.captureException(tr);
        }
    }

    /**
     * The match ignores case, e.g. "warn" gives Log.WARN. Unknown text gives -1, and a null
     * argument throws a NullPointerException.
     */
    public static int getLogLevelByText(String txt) {
        if (txt.equalsIgnoreCase(VERBOSE_TXT)) return Log.VERBOSE;
        if (txt.equalsIgnoreCase(DEBUG_TXT)) return Log.DEBUG;
        if (txt.equalsIgnoreCase(INFO_TXT)) return Log.INFO;
        if (txt.equalsIgnoreCase(WARN_TXT)) return Log.WARN;
        if (txt.equalsIgnoreCase(ERROR_TXT)) return Log.ERROR;
        if (txt.equalsIgnoreCase(ASSERT_TXT)) return Log.ASSERT;
        return -1;
    }

    /**
     * This removes lines rather than keeping them: any line that contains one of the texts is
     * dropped. A null or empty filter returns the same list object, not a copy.
     */
    private static List<String> filterLogs(List<String> logList, List<String> filterTexts) {
        if (filterTexts == null || filterTexts.isEmpty()) {
            return logList;
        }

        List<String> l = new ArrayList<>();
        for(String log : logList) {
            if (!containsOneOrMore(log, filterTexts)) {
                l.add(log);
            }
        }
        return l;
    }

    /**
     * The match is a case-sensitive substring test anywhere in the line, so a message that merely
     * mentions "DEBUG" is also dropped.
     */
    private static boolean containsOneOrMore(String s, List<String> list) {
        for(String ls : list) {
            if (s.contains(ls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the names of all levels below the given one, so filtering keeps that level and
     * above, e.g. WARN gives VERBOSE, DEBUG and INFO. Any other value, including -1, gives an
     * empty list, which means no filtering.
     */
    private static List<String> getLogLevelFilterTexts(int logLevel) {
        List<String> l = new ArrayList<>();
        switch (logLevel) {
            case Log.VERBOSE:
                break;
            case Log.DEBUG:
                l.add(WiLog.VERBOSE_TXT);
                break;
            case Log.INFO:
                l.add(WiLog.VERBOSE_TXT);
                l.add(WiLog.DEBUG_TXT);
                break;
            case Log.WARN:
                l.add(WiLog.VERBOSE_TXT);
                l.add(WiLog.DEBUG_TXT);
                l.add(WiLog.INFO_TXT);
                break;
            case Log.ERROR:
                l.add(WiLog.VERBOSE_TXT);
                l.add(WiLog.DEBUG_TXT);
                l.add(WiLog.INFO_TXT);
                l.add(WiLog.WARN_TXT);
                break;
            case Log.ASSERT:
                l.add(WiLog.VERBOSE_TXT);
                l.add(WiLog.DEBUG_TXT);
                l.add(WiLog.INFO_TXT);
                l.add(WiLog.WARN_TXT);
                l.add(WiLog.ERROR_TXT);
                break;
        }
        return l;
    }

    /**
     * Missing parent directories are created first. The file is opened in append mode, so earlier
     * contents are kept.
     */
    private static File writeStringsToFile(List<String> data, String filename) throws IOException {
        File file = new File(filename);
        File filePath = new File(file.getParent());

        if (!filePath.exists() &&  !filePath.mkdirs()) {
            throw new IOException("Error occurred while creating file.");
        }

        SentryFileWriter fileWriter = new SentryFileWriter(file, true);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter, ((int) MEGA) * 4);
        write(data, bufferedWriter);
        return file;
    }

    /**
     * Each record is ended with a newline. The writer is closed afterwards, so callers must not
     * reuse it.
     */
    private static void write(List<String> records, Writer writer) throws IOException {
        for(String record : records) {
            writer.write(record + "\n");
        }
        writer.flush();
        writer.close();
    }
}
