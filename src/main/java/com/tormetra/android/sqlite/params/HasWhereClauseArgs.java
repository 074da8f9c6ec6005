package com.tormetra.android.sqlite.params;

/**
 * Parameters of a statement that selects its rows by a where clause with ? arguments.
 */
public interface HasWhereClauseArgs {

    void setWhereClause(String whereClause);

    void setWhereArgs(String[] whereArgs);
}
