/*
 * Persists each finished download's file path and version details in the update database before
 * the inherited completion handler reports success to the listener.
 */
package com.tormetra.android.update.strategy.impl;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.DatabaseController;

public class DbDownloadRetrieveStrategy extends DownloadRetrieveStrategy {

    private WiSQLiteOpenHelper sqlHelper;

    public DbDownloadRetrieveStrategy(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    @Override
    protected void onDownloadDone(String uri, String downloadedVersion, Long downloadedVersionCode) {
        // Writing first means a listener reacting to the result can already read the stored path
        // and version.
        DatabaseController.updateFilepath(sqlHelper, uri);
        DatabaseController.updateVersionInfos(sqlHelper, downloadedVersion, downloadedVersionCode);
        super.onDownloadDone(uri, downloadedVersion, downloadedVersionCode);
    }
}
