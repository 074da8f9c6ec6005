/*
 * Handles SQLite errors by running the default handling first, then storing an error-level row
 * through LogDAO on the same helper, tagged with this class's name.
 */
package com.tormetra.android.log;

import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.sqlite.DefaultErrorConsumer;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

public class DBLogErrorConsumer extends DefaultErrorConsumer {

    @Override
    public void onError(WiSQLiteOpenHelper sqlHelper, String customText, Throwable t) {
        super.onError(sqlHelper, customText, t);
        // A null text or null throwable drops its part, e.g. "insert failed" plus "disk full"
        // gives "insert failed / disk full".
        StringBuilder sb = new StringBuilder();
        if (customText != null) {
            sb.append(customText);
        }
        if (t != null) {
            sb.append(" / ");
            sb.append(t.getMessage());
        }
        LogDAO.error(sqlHelper, getClass().getName(), sb.toString());
    }
}
