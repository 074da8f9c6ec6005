/*
 * Cleaner that never reports a clean as due, and whose clean method deletes nothing.
 */
package com.tormetra.base;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

public class DefaultSyncAppCleaner extends BaseSyncAppCleaner {

    @Override
    public boolean needsClean(WiSQLiteOpenHelper sqlHelper) {
        return false;
    }

    @Override
    public void clean(WiSQLiteOpenHelper sqlHelper) {
    }


}
