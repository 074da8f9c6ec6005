/*
 * Tests WiSQLiteOpenHelper with the Log model on Robolectric's SQLite, each test on its own
 * database file so rows do not carry over. open gets a helper from WiDatabaseManager with the
 * model list and two indexes. column reads one column of a raw query and sorts it, so the order of
 * sqlite_master or table_info rows does not matter. The tests cover table and index creation,
 * index creation on a version upgrade, single-row insert, select, update and delete, a mixed batch
 * of write statements, a NOT IN query larger than one chunk, and LogDAO.clear.
 */
package com.tormetra.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The ORM as SyncApp uses it: a helper from WiDatabaseManager for a model class (log.pojo.Log) and
 * its indexes, under a plain Application, without the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiSQLiteOpenHelperTest {

    private static final List<Class<?>> MODEL = List.of(Log.class);
    /**
     * Two indexes, one on created and one on tag plus level; the tests expect them named logIdx0
     * and logIdx1 in list order.
     */
    private static final List<ModelIndexParam> INDEXES = List.of(
            Utils.createModelIndexParam(Log.class, "created"),
            Utils.createModelIndexParam(Log.class, "tag", "level"));

    private final Context context = RuntimeEnvironment.getApplication();

    private WiSQLiteOpenHelper open(String dbName) {
        return WiDatabaseManager.getSqlHelper(context, new SQLiteParams(dbName, 1), MODEL, INDEXES);
    }

    private static Log log(long level, String tag, long created) {
        Log log = new Log();
        log.setLevel(level);
        log.setTag(tag);
        log.setMessage("message of " + tag);
        log.setCreated(created);
        return log;
    }

    /**
     * Collects the column's values as strings and sorts them, so comparisons do not depend on row
     * order; try-with-resources closes the cursor.
     */
    private static List<String> column(WiSQLiteOpenHelper helper, String sql, int columnIndex) {
        List<String> values = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(columnIndex));
            }
        }
        Collections.sort(values);
        return values;
    }

    private static List<String> indexesOfLog(WiSQLiteOpenHelper helper) {
        return column(helper, "SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = 'log'", 0);
    }

    @Test
    public void createsTheTableAndEveryIndexOfTheModel() {
        WiSQLiteOpenHelper helper = open("create.db");

        // table_info returns one row per column, with the column name at index 1.
        assertEquals(List.of("created", "id", "level", "message", "tag"), column(helper, "PRAGMA table_info(log)", 1));
        assertEquals(List.of("logIdx0", "logIdx1"), indexesOfLog(helper));
    }

    @Test
    public void anUpgradeCreatesEveryIndexOfTheModel() {
        // Version 1 is created without indexes and closed, so the helper at version 2 must go
        // through its upgrade to add them.
        new WiSQLiteOpenHelper(context, new SQLiteParams("upgrade.db", 1), MODEL).getWritableDatabase().close();

        WiSQLiteOpenHelper upgraded = new WiSQLiteOpenHelper(context, new SQLiteParams("upgrade.db", 2), MODEL, INDEXES);

        // Reading opens the database and so runs the upgrade from 1 to 2.
        assertEquals(List.of("logIdx0", "logIdx1"), indexesOfLog(upgraded));
    }

    @Test
    public void insertsSelectsUpdatesAndDeletesRows() {
        WiSQLiteOpenHelper helper = open("crud.db");

        // On an empty table the next positive id is 1.
        long id = helper.insertWithNextPositiveId(log(2, "a", 1000));
        Log stored = helper.select(Log.class, id);
        assertEquals(1, id);
        assertEquals(2, stored.getLevel());
        assertEquals("message of a", stored.getMessage());
        assertEquals(1000, stored.getCreated());

        stored.setMessage("changed");
        helper.update(stored);
        // Selects by a column value here, after selecting by id above.
        assertEquals("changed", helper.select(Log.class, "tag", "a").getMessage());

        helper.delete(stored);
        assertNull(helper.select(Log.class, id));
    }

    @Test
    public void runsABatchOfWriteStatementsAsTheSyncDoes() {
        WiSQLiteOpenHelper helper = open("batch.db");
        helper.insertWithNextPositiveId(log(1, "old", 1000));

        List<WriteStatement> batch = new ArrayList<>();
        Log inserted = log(3, "new", 2000);
        inserted.setId(7);
        batch.add(new InsertObjectStatement(inserted));
        batch.add(new UpdateStatement(Log.class, Map.of("message", "updated"), "tag = ?", new String[]{"new"}));
        batch.add(new DeleteStatement(Log.class, "tag = ?", new String[]{"old"}));
        // One row with id 7 and message updated remains only if the statements run in list order:
        // the insert must come before the update that matches its tag.
        helper.executeWriteStatements(batch);

        List<Log> rows = helper.select(Log.class);
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getId());
        assertEquals("updated", rows.get(0).getMessage());
    }

    /** More values than one query takes (900) are sent in chunks; NOT IN must exclude the values of every chunk. */
    @Test
    public void selectNotInWithMoreValuesThanOneQueryTakes() {
        WiSQLiteOpenHelper helper = open("notin.db");
        List<String> tags = new ArrayList<>();
        // Builds t0 to t999 as excluded values and inserts rows tagged t0, t950 and t1900 (i times
        // 950 for i from 0 to 2). t0 falls in the first chunk of 900 values and t950 in the
        // second, while t1900 is in neither, so only t1900 may remain; applying one chunk alone
        // would keep t0 or t950.
        for (int i = 0; i < 1000; i++) {
            tags.add("t" + i);
            if (i < 3) {
                helper.insertWithNextPositiveId(log(1, "t" + i * 950, 1000));
            }
        }
        List<Log> rows = helper.selectNotIn(Log.class, "tag", tags);
        assertEquals(List.of("t1900"), rows.stream().map(Log::getTag).collect(Collectors.toList()));
    }

    @Test
    public void clearingTheLogKeepsEntriesFromTheGivenTimeOn() {
        WiSQLiteOpenHelper helper = open("clear.db");
        helper.insertWithNextPositiveId(log(LogDAO.LEVEL_DEBUG, "before", 999));
        helper.insertWithNextPositiveId(log(LogDAO.LEVEL_DEBUG, "at", 1000));

        // The row created at 999 goes and the row created exactly at 1000 stays, so the given time
        // itself is kept.
        LogDAO.clear(helper, 1000);

        List<Log> rows = helper.select(Log.class);
        assertEquals(1, rows.size());
        assertEquals("at", rows.get(0).getTag());
    }
}
