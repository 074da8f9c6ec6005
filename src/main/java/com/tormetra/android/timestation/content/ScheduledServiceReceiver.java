/*
 * Runs the app's sync service on a repeating schedule: each alarm broadcast arrives here, may
 * start the sync service in the foreground, and then arms the next exact alarm, so the chain keeps
 * itself going. Which service to start and how often come from SyncApp. The start is skipped while
 * the stored sync state is still active and younger than a limit held in a string resource.
 */
package com.tormetra.android.timestation.content;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

import io.sentry.android.core.SentryLogcatAdapter;

public class ScheduledServiceReceiver extends WakefulBroadcastReceiver {

    private static final String LOGTAG = ScheduledServiceReceiver.class.getName();
    public static final String EXTRA_INTENT_SERVICE_CLASS = "INTENT_SERVICE_CLASS";
    public static final String EXTRA_INTERVAL_IN_MILLIS = "INTERVAL_IN_MILLIS";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(LOGTAG, "onReceive");
        Context appContext = context.getApplicationContext();
        // Service class and interval are read from SyncApp on each broadcast, not from the extras
        // that scheduleExact puts on the intent.
        Class<? extends SyncService> serviceClass = getSyncServiceClass(appContext);
        long intervallInMillis = getSyncServiceIntervalInMillis(appContext);

        // With no service class or an interval of zero or less, nothing starts and no new alarm is
        // set, so the schedule stops here.
        if(!(serviceClass == null) && intervallInMillis > 0) {

            try {

                // Failures here, including a non-numeric limit resource in preventSync, land in
                // the catch and go to Sentry.
                if(!preventSync(appContext)) {

                    ContextCompat.startForegroundService(appContext, new Intent(appContext, serviceClass));
                }
            }
            catch (Exception e) {

                SentryLogcatAdapter.e(LOGTAG, "", e);
            }
            finally {

                // Runs in finally so the next alarm is set even when the check or the service
                // start throws.
                scheduleExact(appContext, serviceClass, intervallInMillis);
            }
        }
    }

    /**
     * Schedules an exact alarm that broadcasts to this receiver again after the given interval.
     */
    public synchronized static void scheduleExact(Context context, Class<? extends IntentService> intentServiceClass, long intervalInMillis) {

        Log.d(LOGTAG, "scheduleExact");

        Context appContext = context.getApplicationContext();
        AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(appContext, ScheduledServiceReceiver.class);
        i.putExtra(EXTRA_INTENT_SERVICE_CLASS, intentServiceClass.getName());
        i.putExtra(EXTRA_INTERVAL_IN_MILLIS, intervalInMillis);
        // Every call builds a matching PendingIntent (same component, request code 0), so
        // AlarmManager replaces the pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, i, PendingIntent.FLAG_IMMUTABLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // From Android 12, if the app may not schedule exact alarms, no alarm is set at all
            // and the broadcasts stop until something calls scheduleExact again.
            if (am.canScheduleExactAlarms())

                am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMillis, pi);
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMillis, pi);
        }
        else {

            // Before Android 6, setExact is used because setExactAndAllowWhileIdle does not exist
            // there.
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMillis, pi);
        }
    }

    public synchronized static Class<? extends SyncService> getSyncServiceClass(Context context) {

        return SyncApp.getSyncServiceClass(context);
    }

    public synchronized static long getSyncServiceIntervalInMillis(Context context) {

        return SyncApp.getSyncServiceIntervalInMillis(context);
    }

    /**
     * Returns true only when a sync is marked active and started less than the resource limit ago;
     * both times are UTC milliseconds. With a limit of 600000, a sync started 120 s earlier blocks
     * the start, while one started 700 s earlier does not.
     */
    private static synchronized boolean preventSync(Context context) {

        boolean prevent = false;

        SyncState syncState = WibaseSyncUtils.getState(context);

        if(syncState != null && syncState.isActive()) {

            long laststartutc = syncState.getLaststartutc();
            long nowutc = WitimestationDatetimeUtils.currentTimeMillisUTC();
            long runtime = nowutc - laststartutc;
            // The resource string must parse as a long; otherwise Long.valueOf throws
            // NumberFormatException.
            long maxruntime = Long.valueOf(context.getString(R.string.time_until_start_sync_again));
            Log.d(LOGTAG, "sync is active since "+syncState.getLaststartlocal()+" ("+(runtime/1000)+" seconds)");
            if(runtime < maxruntime) {

                prevent = true;
                Log.d(LOGTAG, "sync prevented");
            }
        }

        return prevent;
    }
}
