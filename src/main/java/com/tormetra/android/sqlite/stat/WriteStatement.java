package com.tormetra.android.sqlite.stat;

/**
 * A write (insert, update or delete) on the table of a model class, to be run by WiSQLiteOpenHelper,
 * alone or with others in one transaction.
 */
public abstract class WriteStatement {

    /**
     * The model class whose table is written.
     */
    public abstract Class<?> getModelType();
}
