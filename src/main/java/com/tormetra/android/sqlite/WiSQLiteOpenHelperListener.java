package com.tormetra.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Is told by WiSQLiteOpenHelper when the database version changes: before and after the schema is
 * brought up to the model on an upgrade, and on a downgrade. It gets the helper before the first open.
 */
public interface WiSQLiteOpenHelperListener {

    WiSQLiteOpenHelper getSQLHelper();

    void setSQLHelper(WiSQLiteOpenHelper sqlHelper);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onUpgradeDone(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngradeDone(SQLiteDatabase db, int oldVersion, int newVersion);
}
