/*
 * Deletes old TimerecordMobile rows from the local database, along with their TimerecordRaw and
 * TimerecordRawStatus rows. The protected cleanTimerecords pages through the qualifying
 * TimerecordMobile rows in charges of chargesize, ordered by start and id. It passes each charge
 * to the private overload, which decides row by row what to delete and then deletes that charge.
 * Paging on the last start and id rather than on an offset keeps the next charge correct after the
 * previous charge's rows are gone.
 */
package com.tormetra.base;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class TimerecordSyncAppCleaner extends BaseSyncAppCleaner {

    private static final String LOGTAG = TimerecordSyncAppCleaner.class.getName();

    /**
     * A row qualifies if it comes after the paging cursor, starts before now minus
     * timeToKeepMillis, has a positive id, has a synclogid no greater than the last saved synclog
     * id and has synced = 1.
     */
    protected void cleanTimerecords(WiSQLiteOpenHelper wiSQLiteOpenHelper, long timeToKeepMillis, int chargesize) {

        WiLog.d(LOGTAG, "cleaning timerecords start");

        String orderby = "start, id";
        // The first disjunction is a keyset cursor on (start, id). With cursor start 5000 and id
        // 42, a row with start 5000 and id 43 still comes next, so rows that share a start are
        // neither skipped nor read twice.
        String wherecsql = "(start > ? OR (start = ? AND id > ?)) AND start < ? AND id > ? AND synclogid <= ? AND synced = ?";
        String[] wherecargs = new String[7];

        long connectionNoEarlierThanTimepoint = 0;
        long now = DatetimeUtils.currentTimeMillisUTC();
        // Example: with timeToKeepMillis of 604800000 (seven days), only records whose start lies
        // more than seven days before now qualify.
        long syncedBeforeTimepoint = now - timeToKeepMillis;
        // Rows whose synclogid is above the value returned here for TimerecordMobile are left
        // alone.
        long lastSavedSynclogid = getLastSavedSynclogId(wiSQLiteOpenHelper, TimerecordMobile.class);

        wherecargs[0] = connectionNoEarlierThanTimepoint + "";
        wherecargs[1] = connectionNoEarlierThanTimepoint + "";
        // Until the first full charge, no row with a start equal to the lower bound is read.
        wherecargs[2] = Long.MAX_VALUE + "";
        wherecargs[3] = syncedBeforeTimepoint + "";
        wherecargs[4] = "0";
        wherecargs[5] = lastSavedSynclogid + "";
        wherecargs[6] = "1";

        // processed in charges, paging on the start and id of the last record of each charge
        int countCharge = 0;
        while (true) {
            // The last argument caps the charge at chargesize rows, taken in start, id order.
            List<TimerecordMobile> timerecordmobiles = wiSQLiteOpenHelper.select(TimerecordMobile.class, wherecsql, wherecargs, orderby, chargesize);
            if (timerecordmobiles != null && !timerecordmobiles.isEmpty()) {
                WiLog.d(LOGTAG, "cleaning timerecords charge #" + ++countCharge + " (start > " + wherecargs[0] + ", size = " + timerecordmobiles.size() + ")");
                cleanTimerecords(wiSQLiteOpenHelper, timerecordmobiles);
                // A charge shorter than chargesize means no more rows match, so the loop ends. A
                // full charge moves the cursor to the start and id of its last row.
                if (timerecordmobiles.size() == chargesize && timerecordmobiles.get(chargesize - 1) != null) {
                    long start = timerecordmobiles.get(chargesize - 1).getStart();
                    if(start > 0) {
                        wherecargs[0] = start + "";
                        wherecargs[1] = start + "";
                        wherecargs[2] = timerecordmobiles.get(chargesize - 1).getId() + "";
                    } else {
                        break;
                    }
                } else {
                    break;  /// finished
                }
            } else {
                break;  /// finished
            }
        }

        WiLog.d(LOGTAG, "cleaning timerecords end");

    }

    /**
     * Collects what to delete for one charge, then deletes statuses, raw records and mobile
     * records in that order. Rows that point at a TimerecordRaw or TimerecordMobile by id
     * therefore go before the row they point at.
     */
    private void cleanTimerecords(WiSQLiteOpenHelper wiSQLiteOpenHelper, List<TimerecordMobile> timerecordmobiles) {

        List<TimerecordMobile> timerecordmobilesToDelete = new ArrayList<>();
        List<TimerecordRaw> timerecordrawsToDelete = new ArrayList<>();
        List<TimerecordRawStatus> timerecordrawstatussesToDelete = new ArrayList<>();

        for(TimerecordMobile timerecordmobile : timerecordmobiles) {

            TimerecordRaw timerecordraw = wiSQLiteOpenHelper.select(TimerecordRaw.class, "timerecordmobile_id", timerecordmobile.getId() + "");

            if(timerecordraw != null) {
                // A raw record with no end (end <= 0) or with a booked end allows deletion. A
                // positive end that is not booked keeps the mobile record, its raw record and
                // their statuses.
                if(timerecordraw.getEnd() <= 0 || timerecordraw.isEndbooked()) {
                    timerecordmobilesToDelete.add(timerecordmobile);
                    timerecordrawsToDelete.add(timerecordraw);
                    List<TimerecordRawStatus> timerecordrawstatusses = wiSQLiteOpenHelper.select(TimerecordRawStatus.class, "timerecordraw_id = ?", new String[]{timerecordraw.getId() + ""});
                    if(timerecordrawstatusses != null && !timerecordrawstatusses.isEmpty()) {
                        timerecordrawstatussesToDelete.addAll(timerecordrawstatusses);
                    }
                } else {
                    WiLog.d(LOGTAG, "delete from TimerecordMobile with id " + timerecordmobile.getId() + " prevented, because end is not booked!");
                }
            } else {
                // A mobile record that has no raw record is deleted on its own.
                timerecordmobilesToDelete.add(timerecordmobile);
            }
        }

        wiSQLiteOpenHelper.deleteList(timerecordrawstatussesToDelete);
        WiLog.d(LOGTAG, "cleaning timerecords: " + timerecordrawstatussesToDelete.size() + " TimerecordRawStatus deleted");

        wiSQLiteOpenHelper.deleteList(timerecordrawsToDelete);
        WiLog.d(LOGTAG, "cleaning timerecords: " + timerecordrawsToDelete.size() + " TimerecordRaw deleted");

        wiSQLiteOpenHelper.deleteList(timerecordmobilesToDelete);
        WiLog.d(LOGTAG, "cleaning timerecords: " + timerecordmobilesToDelete.size() + " TimerecordMobile deleted");

    }

}
