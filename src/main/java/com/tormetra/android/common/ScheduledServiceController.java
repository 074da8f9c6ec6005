/*
 * Schedules a repeating broadcast to a given BroadcastReceiver class through AlarmManager, firing
 * at once and then every interval, and can cancel it. start lazily builds the alarm service handle
 * and the PendingIntent that cancel relies on, so cancel before any start does nothing.
 */
package com.tormetra.android.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tormetra.android.log.WiLog;

public class ScheduledServiceController {

    private static final String LOGTAG = ScheduledServiceController.class.getName();
    private Context context;
    private Class<? extends BroadcastReceiver> broadcastReceiverClass;
    private long intervalInMillis;
    private AlarmManager am;
    private PendingIntent pi;

    public ScheduledServiceController(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass, long intervalInMillis) {
        this();
        this.context = context;
        this.broadcastReceiverClass = broadcastReceiverClass;
        this.intervalInMillis = intervalInMillis;
    }

    private ScheduledServiceController() {

    }

    public void start() {
        WiLog.d(LOGTAG, "start");
        // The PendingIntent is built once and reused, so calling start after cancel schedules the
        // same intent again.
        if(pi == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, broadcastReceiverClass);
            pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // The first trigger is now; elapsed-realtime wakeup counts time since boot and wakes the
        // device when the alarm fires.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), intervalInMillis, pi);
    }

    public void cancel() {
        WiLog.d(LOGTAG, "cancel");
        // Both handles are null until the first start, which is what this check guards against.
        if(am != null && pi != null) {
            am.cancel(pi);
        }
    }
}
