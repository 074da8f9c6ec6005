package com.tormetra.android.sqlite;

/**
 * Receives every error of a WiSQLiteOpenHelper, whose methods do not throw. An implementation is
 * named by the resource tormetra_sqlite_errorconsumer_class and needs a public no-argument
 * constructor.
 */
public interface WiSQLiteOpenHelperErrorConsumer {

    void onError(WiSQLiteOpenHelper sqlHelper, String message, Throwable t);
}
