/*
 * Shared base for sync cleaners that decide when to purge synced local data and delete it. A
 * single DatabaseState row with id 1 stores the last clean time. needsCleanByDatabaseState creates
 * that row on first use, reports whether the interval has passed and clears the cleaned flag. A
 * subclass then deletes rows, for example by collecting them with the select helpers or by using
 * cleanInCharges, and records the new time through updateLastCleanInDatabaseState.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public abstract class BaseSyncAppCleaner implements SyncAppCleaner {

    private static final String LOGTAG = BaseSyncAppCleaner.class.getName();

    /**
     * Starts true and is set to false whenever a clean is found to be due. Only subclasses can set
     * it back, since this class never assigns true afterwards.
     */
    protected boolean cleaned = true;
    private Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCleaned() {
        return cleaned;
    }

    protected boolean needsCleanByDatabaseState(WiSQLiteOpenHelper sqlHelper, long cleanIntervalMillis){
        long nowUtc = DatetimeUtils.currentTimeMillisUTC();

        DatabaseState databaseState = sqlHelper.select(DatabaseState.class, 1l);
        // On first use the row is created and a clean is always reported as due, without looking
        // at the interval.
        if(databaseState == null){
            databaseState = new DatabaseState();
            databaseState.setId(1l);
            sqlHelper.insert(databaseState);
            cleaned = false;
            return true;
        }

        long lastclean = databaseState.getLastclean();
        long elapsedTime = nowUtc - lastclean;
        // With a one-day interval of 86,400,000 ms and a last clean 90,000,000 ms ago, the elapsed
        // time exceeds the interval and a clean is due. At exactly 86,400,000 ms it is not.
        if(elapsedTime > cleanIntervalMillis){
            cleaned = false;
            return true;
        }

        return false;
    }

    protected void updateLastCleanInDatabaseStateByNowUTC(WiSQLiteOpenHelper sqlHelper){
        long nowUTC = DatetimeUtils.currentTimeMillisUTC();
        updateLastCleanInDatabaseState(sqlHelper, nowUTC);
    }

    protected void updateLastCleanInDatabaseState(WiSQLiteOpenHelper sqlHelper, long earliestTimestamp){
        // Relies on the row with id 1 that needsCleanByDatabaseState inserts, because select
        // returns null when the row is absent.
        DatabaseState databaseState = sqlHelper.select(DatabaseState.class, 1l);
        databaseState.setLastclean(earliestTimestamp);
        sqlHelper.update(databaseState);
    }

    protected long getLastSyncSuccessUTC(WiSQLiteOpenHelper sqlHelper) {
        SyncState syncState = sqlHelper.select(SyncState.class, 1l);
        if(syncState != null && syncState.getLastsuccessendutc() > 0) {
            return syncState.getLastsuccessendutc();
        }
        // Without a recorded successful sync end, the current time stands in as the last success.
        return DatetimeUtils.currentTimeMillisUTC();
    }

    protected List<SimpleProcessing> getSyncedSimpleProcessings(WiSQLiteOpenHelper sqlHelper) {
        String where = "synced = ?";
        String[] whereArgs = new String[]{"1"};
        return sqlHelper.select(SimpleProcessing.class, where, whereArgs);
    }

    protected List<ProcessingtypeActivation> getProcessingtypeActivations(WiSQLiteOpenHelper sqlHelper, long simpleProcessingIdToDelete) {
        String where = "processing_id = ?";
        String[] whereArgs = new String[]{"" + simpleProcessingIdToDelete};
        return sqlHelper.select(ProcessingtypeActivation.class, where, whereArgs);
    }

    protected long getLastSavedSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> syncClass) {
        // The configuration row is looked up by the class name in column "type" and is
        // dereferenced without a null check.
        SyncSaveTypeConf syncSaveTypeConf = sqlHelper.select(SyncSaveTypeConf.class, "type", syncClass.getName());
        return syncSaveTypeConf.getSynclogid();
    }

    protected boolean isSavedToServer(Syncable syncable, long lastSavedSynclogId) {
        // Example: with lastSavedSynclogId 42, a synced row with synclogId 40 counts as saved, but
        // one with synclogId 43 does not.
        return syncable != null &&
                syncable.getId() > 0 &&
                syncable.getSynclogId() <= lastSavedSynclogId &&
                syncable.isSynced();
    }

    protected void addObjectsToDeleteList(WiSQLiteOpenHelper sqlHelper, List<Class> syncTypes, String where, String[] whereArgs, List<Object> obisToDelete) {
        for(Class syncType : syncTypes) {
            addObjectsToDeleteList(sqlHelper, syncType, where, whereArgs, obisToDelete);
        }
    }

    protected void addObjectsToDeleteList(WiSQLiteOpenHelper sqlHelper, Class syncType, String where, String[] whereArgs, List<Object> obisToDelete) {
        // Rows are appended to the caller's list, and a null result adds nothing.
        List<Object> obis = sqlHelper.select(syncType, where, whereArgs);
        if(obis != null) {
            obisToDelete.addAll(obis);
        }
    }

    protected <T> void cleanInCharges(WiSQLiteOpenHelper sqlHelper, int chargeSize, String logPrefix, Class<T> type, String query, String[] args) {
        int chargeCnt = 0;
        int offset = 0;
        int resultSize;
        // The limit is appended once, and each pass adds only a new offset, so the incoming query
        // must not already end in a limit or offset clause.
        query += " limit " + chargeSize;
        do {
            chargeCnt++;
            String queryToExecute = query + " offset " + offset;
            List<T> objectsToDelete = sqlHelper.rawSelect(type, queryToExecute, args);
            // An empty batch, including every result under a chargeSize of 0, ends the loop before
            // anything is deleted.
            if(objectsToDelete == null || objectsToDelete.isEmpty()) {
                WiLog.d(LOGTAG, "cleanInCharges - " + logPrefix + ": no next charge (resultSize = 0)");
                return;
            }
            resultSize = objectsToDelete.size();
            WiLog.d(LOGTAG, "cleanInCharges - " + logPrefix + ": charge #" + chargeCnt + ", offset " + offset + " (resultSize = " + resultSize + ")");
            sqlHelper.deleteList(objectsToDelete);
            // With chargeSize 500, the first pass runs at offset 0 and deletes up to 500 rows, and
            // the next query runs at offset 500. A pass that returns fewer than 500 rows ends the
            // loop.
            offset += chargeSize;
        } while (resultSize == chargeSize);

        WiLog.d(LOGTAG, "cleanInCharges - " + logPrefix + ": no next charge (resultSize = " + resultSize + ")");
    }
}
