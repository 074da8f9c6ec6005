/*
 * Stores log entries as database rows through WiSQLiteOpenHelper and deletes them by creation
 * time. Each public method is static and synchronized on the class, so writes and deletes from
 * different threads run one at a time.
 */
package com.tormetra.android.log.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;

public final class LogDAO {

    /**
     * These levels are this table's own scale (1 to 3) and differ from Android's priorities, such
     * as WARN being 5.
     */
    public static final long LEVEL_DEBUG = 1;
    public static final long LEVEL_WARN = 2;
    public static final long LEVEL_ERROR = 3;

    public synchronized static void debug(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
        log(sqlHelper, LEVEL_DEBUG, tag, message);
    }

    public synchronized static void warn(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
        log(sqlHelper, LEVEL_WARN, tag, message);
    }

    public synchronized static void error(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
        log(sqlHelper, LEVEL_ERROR, tag, message);
    }

    private synchronized static void log(WiSQLiteOpenHelper sqlHelper, long level, String tag, String message) {
        Log l = new Log();
        l.setLevel(level);
        l.setTag(tag);
        l.setMessage(message);
        // Rows are stamped in UTC milliseconds; clear compares its argument against this value.
        l.setCreated(DatetimeUtils.currentTimeMillisUTC());
        sqlHelper.insertWithNextPositiveId(l);
    }

    /**
     * The comparison is strict, so rows created exactly at the given instant are kept. The
     * argument must be in milliseconds, so a seconds value such as WiLog.DEFAULT_EXPIRY_TIME must
     * be multiplied by 1000 first.
     */
    public synchronized static void clear(WiSQLiteOpenHelper sqlHelper, long untilUTCTimestamp) {
        // The timestamp is passed as a bound string argument instead of being placed in the SQL
        // text.
        String[] ss = new String[]{untilUTCTimestamp + ""};
        DeleteStatement stat = new DeleteStatement(Log.class, "created < ?", ss);
        sqlHelper.deleteByStatement(stat);
    }
}
