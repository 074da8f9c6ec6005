/*
 * Schedules sync service runs through ScheduledServiceReceiver's exact scheduling, passing the
 * service class and interval unchanged, and names that receiver as the broadcast receiver for
 * scheduled runs.
 */
package com.tormetra.android.timestation.service;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.timestation.content.ScheduledServiceReceiver;
import com.tormetra.base.SyncServiceScheduler;

public class WitimestationSyncServiceScheduler implements SyncServiceScheduler {
    @Override
    public void schedule(Context context, Class<? extends SyncService> syncServiceClass, long intervallInMillis) {
        ScheduledServiceReceiver.scheduleExact(context, syncServiceClass, intervallInMillis);
    }

    @Override
    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return ScheduledServiceReceiver.class;
    }
}
