package com.tormetra.base;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tormetra.android.synclog.SyncService;

/**
 * Schedules the periodic start of the sync service. SyncApp creates the class named in the
 * sync_serviceSchedulerClass string resource and enables or disables its receiver component.
 */
public interface SyncServiceScheduler {

    void schedule(Context context, Class<? extends SyncService> syncServiceClass, long intervalInMillis);

    Class<? extends BroadcastReceiver> getReceiverClass();
}
