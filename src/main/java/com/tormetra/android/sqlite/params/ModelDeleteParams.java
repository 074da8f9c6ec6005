package com.tormetra.android.sqlite.params;

/**
 * The arguments of an SQLiteDatabase delete of one model object: table and the where clause on its id.
 */
public class ModelDeleteParams implements HasWhereClauseArgs {

    private String table;
    private String whereClause;
    private String[] whereArgs;

    public void setTable(String table) {
        this.table = table;
    }

    @Override
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    @Override
    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }
}
