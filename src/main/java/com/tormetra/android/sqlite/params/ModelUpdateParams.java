package com.tormetra.android.sqlite.params;

import android.content.ContentValues;

/**
 * The arguments of an SQLiteDatabase update of one model object: table, column values and the where
 * clause on its id.
 */
public class ModelUpdateParams implements HasWhereClauseArgs {

    private String table;
    private ContentValues values;
    private String whereClause;
    private String[] whereArgs;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public String getWhereClause() {
        return whereClause;
    }

    @Override
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }
}
