package com.tormetra.android.sqlite.params;

import android.content.ContentValues;

/**
 * The arguments of an SQLiteDatabase insert of one model object: table and column values. The null
 * column hack stays null.
 */
public class ModelInsertParams {

    private String table;
    private String nullColumnHack;
    private ContentValues values;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getNullColumnHack() {
        return nullColumnHack;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }
}
