package com.tormetra.android.log;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

/**
 * Logs what the user does (button, list item and dialog button clicks) through WiLog, at the given
 * android.util.Log priority.
 */
public final class WiActionLogger {

    private static final String LOGTAG = WiActionLogger.class.getName();

    public static void logBtnClick(int logLevel, View v, String action) {
        log(logLevel, action + ": " + describe(v));
    }

    public static void logListItemClick(int logLevel, View v, String action, int position) {
        log(logLevel, action + ": " + describe(v) + ", position " + position);
    }

    public static void logDialogBtnClick(int logLevel, int which, String action) {
        log(logLevel, action + ": dialog button " + which);
    }

    /**
     * The view's id name, e.g. "login_button", or its class name when it has no id name.
     */
    private static String describe(View v) {
        if (v == null) {
            return "no view";
        }
        if (v.getId() != View.NO_ID) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // no id name: fall back to the class name
            }
        }
        return v.getClass().getSimpleName();
    }

    private static void log(int logLevel, String msg) {
        switch (logLevel) {
            case Log.VERBOSE:
                WiLog.v(LOGTAG, msg);
                break;
            case Log.DEBUG:
                WiLog.d(LOGTAG, msg);
                break;
            case Log.WARN:
                WiLog.w(LOGTAG, msg);
                break;
            case Log.ERROR:
            case Log.ASSERT:
                WiLog.e(LOGTAG, msg);
                break;
            default:
                WiLog.i(LOGTAG, msg);
                break;
        }
    }
}
