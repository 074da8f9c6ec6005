package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Removes old, already synced data from the local database. SyncApp creates the class named in the
 * sync_cleanerClass string resource through its public no-argument constructor.
 */
public interface SyncAppCleaner {

    Context getContext();

    void setContext(Context context);

    boolean needsClean(WiSQLiteOpenHelper sqlHelper);

    void clean(WiSQLiteOpenHelper sqlHelper);

    boolean isCleaned();
}
