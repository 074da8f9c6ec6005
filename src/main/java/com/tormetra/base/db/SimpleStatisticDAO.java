/*
 * Keeps running totals per processing run, type and attribute, either adding to an existing
 * SimpleStatistic or creating one, with a long and a double overload. All three methods lock on
 * the class object, so a lookup and the update or insert that follows it run without another
 * thread interleaving. The nested lookup re-enters the same lock.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.List;

public class SimpleStatisticDAO {

    public synchronized static void updateSumInSimpleStatistic
            (Context context, long simpleProcessingId, String type, String attribute, long amountToAdd) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        SimpleStatistic sst = getSimpleStatistic(context, simpleProcessingId, type, attribute);
        // Totals never go below zero: a stored 5 plus an amount of -8 gives -3, which is stored as
        // 0.
        if (sst != null) {
            long newVal = sst.getLongvalue() + amountToAdd;
            if (newVal < 0) {
                newVal = 0;
            }
            sst.setLongvalue(newVal);
            sqlHelper.update(sst);
        } else {
            // No row exists yet for this key, so one is created; a negative first amount starts
            // the total at 0 rather than below it.
            sst = new SimpleStatistic();
            sst.setProcessing_id(simpleProcessingId);
            sst.setType(type);
            sst.setAttribute(attribute);
            sst.setLongvalue(amountToAdd < 0 ? 0 : amountToAdd);
            sqlHelper.insertWithNextPositiveId(sst);
        }
    }

    public synchronized static void updateSumInSimpleStatistic
            (Context context, long simpleProcessingId, String type, String attribute, double amountToAdd) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        SimpleStatistic sst = getSimpleStatistic(context, simpleProcessingId, type, attribute);
        if (sst != null) {
            double newVal = sst.getFloatvalue() + amountToAdd;
            if (newVal < 0) {
                newVal = 0;
            }
            sst.setFloatvalue(newVal);
            sqlHelper.update(sst);
        } else {
            sst = new SimpleStatistic();
            sst.setProcessing_id(simpleProcessingId);
            sst.setType(type);
            sst.setAttribute(attribute);
            sst.setFloatvalue(amountToAdd < 0 ? 0.0d : amountToAdd);
            sqlHelper.insertWithNextPositiveId(sst);
        }
    }

    public static SimpleStatistic getSimpleStatistic
            (Context context, long simpleProcessingId, String type, String attribute) {
        // Uses the same class lock as the synchronized static methods above, so it cannot read
        // while one of them is between its read and its write.
        synchronized (SimpleStatisticDAO.class) {
            WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
            String whereClause = "processing_id = ? AND type = ? AND attribute = ?";
            String[] whereArgs = new String[]{"" + simpleProcessingId, type, attribute};
            List<SimpleStatistic> l = sqlHelper.select(SimpleStatistic.class, whereClause, whereArgs);
            if (l == null || l.isEmpty()) {
                return null;
            }
            // If several rows match, only the first one the helper returns is used.
            return l.get(0);
        }
    }

}
