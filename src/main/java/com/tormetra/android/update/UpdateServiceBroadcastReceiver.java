/*
 * Reacts to any broadcast it is registered for by checking, off the main thread, whether an update
 * is waiting and, if none is, starting UpdateService as a foreground service.
 */
package com.tormetra.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

import java9.util.concurrent.CompletableFuture;

public class UpdateServiceBroadcastReceiver extends BroadcastReceiver {

    private static final String LOGTAG = UpdateServiceBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // supplyAsync moves the database work out of onReceive; the returned future is not kept,
        // so onReceive returns immediately.
        CompletableFuture.<Void>supplyAsync(() -> {
            WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
            if (sqlHelper != null) {
                if (!Request.isInstallable(context, sqlHelper)) {
                    WiLog.d(LOGTAG, "STARTING UPDATE-SERVICE");
                    ContextCompat.startForegroundService(context, new Intent(context, UpdateService.class));
                }
            }
            return null;
        });
    }
}
