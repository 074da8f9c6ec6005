/*
 * Drives a repeating session check by chaining one-shot exact alarms. scheduleExact arms an alarm
 * that broadcasts back to this receiver and carries the interval as an extra. onReceive starts
 * SessionService in the foreground and then re-arms with the same interval, so one initial
 * scheduleExact call keeps the cycle going. The cycle ends if the interval is not positive, if
 * scheduling is refused, or if an exception is thrown before re-arming.
 */
package com.tormetra.android.session;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.tormetra.android.log.WiLog;

public class SessionReceiver extends BroadcastReceiver{

    private static final String LOGTAG = SessionReceiver.class.getName();

    public static final String EXTRA_INTERVAL_IN_MILLIS = "INTERVAL_IN_MILLIS";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Class<? extends IntentService> serviceClass = SessionService.class;

            long intervallInMillis = intent.getLongExtra(EXTRA_INTERVAL_IN_MILLIS, 0);

            // A missing or zero interval skips the service start and does not re-arm the alarm.
            if(intervallInMillis > 0){

                WiLog.d(LOGTAG, "onReceive:serviceClass=" + serviceClass.getName());

                Intent serviceIntent = new Intent(context, serviceClass);
                // ContextCompat uses startForegroundService on API 26 and later and startService
                // below it.
                ContextCompat.startForegroundService(context, serviceIntent);

                scheduleExact(context, intervallInMillis);
            }

        } catch (Exception e) {
            WiLog.e(LOGTAG, "", e);
        }
    }

    /**
     * The same target, request code 0 and FLAG_UPDATE_CURRENT always resolve to the same
     * PendingIntent with an updated interval extra, so a new call replaces any pending alarm
     * rather than adding one. With an interval of 60000, the alarm fires about 60 seconds after
     * the current elapsedRealtime, wakes the device, and ignores wall-clock changes.
     */
    public static synchronized void scheduleExact(Context context, long intervalInMillis){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent receiverIntent = new Intent(context, SessionReceiver.class);
        receiverIntent.putExtra(EXTRA_INTERVAL_IN_MILLIS, intervalInMillis);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if(Build.VERSION.SDK_INT >= 31){
            // On API 31 and later, if exact alarms are not allowed, nothing is scheduled and no
            // error is reported.
            if(alarmManager.canScheduleExactAlarms()){
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime() + intervalInMillis, pendingIntent);
            }
        }
        else{
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime() + intervalInMillis, pendingIntent);
        }
    }
}
