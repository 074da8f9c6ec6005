package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.List;

/**
 * Tells SyncApp what an app syncs: its model classes and indexes, the types it selects from and
 * saves to the server, and where the server is. SyncApp creates the class named in the
 * sync_configuratorClass string resource through its public no-argument constructor.
 */
public interface SyncAppConfigurator {

    Context getContext();

    void setContext(Context context);

    SyncConnect getConnect(WiSQLiteOpenHelper sqlHelper);

    List<Class<?>> getModelClasses();

    List<ModelIndexParam> getModelIndexes();

    List<Class<? extends Syncable>> getSyncSelectTypes();

    List<Class<? extends Syncable>> getSyncSaveTypes();
}
