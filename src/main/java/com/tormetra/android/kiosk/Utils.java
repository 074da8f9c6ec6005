package com.tormetra.android.kiosk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.tormetra.android.log.WiLog;

/**
 * Kiosk mode helpers: the persisted "kiosk mode active" flag, starting the app after boot,
 * restarting it after a crash and bringing it back to the front while kiosk mode is active.
 */
public final class Utils {

    private static final String LOGTAG = Utils.class.getName();

    private static final String PREFS_NAME = "kiosk";
    private static final String PREF_KIOSK_MODE_ACTIVE = "kiosk_mode_active";

    /**
     * Delay between a crash and the new start of the app.
     */
    private static final long RESTART_DELAY = 1000;

    public static synchronized boolean isKioskModeActive(Context context) {
        return getPreferences(context).getBoolean(PREF_KIOSK_MODE_ACTIVE, false);
    }

    public static synchronized void activateKioskMode(Context context) {
        setKioskModeActive(context, true);
    }

    public static synchronized void deactivateKioskMode(Context context) {
        setKioskModeActive(context, false);
    }

    /**
     * Starts the app's launcher activity after boot, if kiosk mode was active when the device
     * went down.
     */
    public static synchronized void maybeStartBootActivity(Context context) {
        if (isKioskModeActive(context)) {
            WiLog.i(LOGTAG, "kiosk mode active, starting the app after boot");
            startLauncherActivity(context);
        }
    }

    /**
     * Schedules the launcher activity to start again shortly and ends the current process.
     */
    public static synchronized void restartApplication(Context context) {
        WiLog.i(LOGTAG, "restarting the app");
        Intent intent = getLauncherIntent(context);
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, pendingIntent);
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Watchdog step: while kiosk mode is active and no screen of the app is in the foreground,
     * the launcher activity is started to bring the app back.
     */
    public static synchronized void maybeRestartApp(Context context) {
        if (isKioskModeActive(context) && !isInForeground()) {
            WiLog.i(LOGTAG, "kiosk mode active and app not in the foreground, bringing it back");
            startLauncherActivity(context);
        }
    }

    private static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static void startLauncherActivity(Context context) {
        Intent intent = getLauncherIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            WiLog.w(LOGTAG, "no launcher activity found");
        }
    }

    private static Intent getLauncherIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void setKioskModeActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean(PREF_KIOSK_MODE_ACTIVE, active).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
