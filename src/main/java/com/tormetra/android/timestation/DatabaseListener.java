/*
 * Hooks into the upgrade and downgrade callbacks of WiSQLiteOpenHelper, of which only
 * onUpgradeDone acts. After an upgrade it deletes every Log row with a positive id, removes the
 * update file recorded in the UpdateLifecyleStatus row with id 1, and clears that path.
 * setSQLHelper must be called before an upgrade completes, since both cleanup steps use the stored
 * helper.
 */
package com.tormetra.android.timestation;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelperListener;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;

import java.io.File;

public class DatabaseListener implements WiSQLiteOpenHelperListener {

    private static final String LOGTAG = DatabaseListener.class.getName();
    private WiSQLiteOpenHelper helper;

    @Override
    public WiSQLiteOpenHelper getSQLHelper() {
        return helper;
    }

    @Override
    public void setSQLHelper(WiSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgradeDone(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteLogs(db);
        deleteUpdates(db);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngradeDone(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void deleteLogs(SQLiteDatabase db){
        WiSQLiteOpenHelper sqlHelper = getSQLHelper();
        // The condition "id > ?" with "0" matches every row whose id is positive.
        String whereClause = "id > ?";
        String[] whereArgs = { "0" };
        DeleteStatement stat = new DeleteStatement(Log.class, whereClause, whereArgs);
        sqlHelper.deleteByStatement(db, stat);
    }

    private void deleteUpdates(SQLiteDatabase db){
        WiSQLiteOpenHelper sqlHelper = getSQLHelper();
        // Only the status record with id 1 is read. When that record is absent, nothing happens.
        UpdateLifecyleStatus uls = sqlHelper.select(db, UpdateLifecyleStatus.class, 1L);
        if(uls != null){
            // The file is deleted only when a File comes back. The stored path is cleared and
            // saved either way, so the record no longer points at an update file.
            File file = Utils.getFileIfAvailable(uls.getFilepath());
            if(file != null){
                android.util.Log.d(LOGTAG, "deleting update file: " + file.getAbsolutePath());
                file.delete();
            }
            uls.setFilepath(null);
            sqlHelper.update(db, uls);
        }
    }
}
