/*
 * Runs the configured auto-functions for open processings when an activity calls it, through one
 * shared instance whose static entry points are synchronized. execute obtains the instance and
 * calls doExecute, which stops unless an executor class is configured, then loads the mobile
 * settings once and passes them to both checks. The auto-close check runs first, and the reminder
 * check runs only when auto-close did not hand an intent to the executor. Each check queries the
 * SQLite helper behind the cached database controller and, when it finds processings, sends an
 * action intent to a newly created AutoFunctionExecutor.
 */
package com.tormetra.base.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ModelUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Settings;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>Simple class to handle auto-functions that should be executed immediately by the application.</p>
 *
 * @param <T> Activity class.
 */
public class AutoFunctionImmediately<T extends Activity> {

    private static final String LOGTAG = AutoFunctionImmediately.class.getName();

    /**
     * This one instance keeps the cached controller, and because execute is static synchronized,
     * concurrent calls through it run their checks one after another.
     */
    private static AutoFunctionImmediately INSTANCE; //Singleton for synchronization

    private WibaseDatabaseController dbc;

    /**
     * The activity argument plays no part in building the instance: the first call creates it and
     * every later call returns the same object.
     */
    public static synchronized <T extends Activity> AutoFunctionImmediately getInstance(T activity) {
        if(INSTANCE == null) {
            INSTANCE = new AutoFunctionImmediately();
        }
        return INSTANCE;
    }

    /**
     * The controller is fetched again when none is cached or the cached one has lost its SQL
     * helper, so a stale controller is replaced on the next call.
     */
    private WibaseDatabaseController getDatabaseController(Context context) {
        if(dbc == null || dbc.getSqlHelper() == null) {
            this.dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
        }
        return dbc;
    }

    private WiSQLiteOpenHelper getSqlHelper(Context context) {
        return getDatabaseController(context).getSqlHelper();
    }

    public static synchronized <T extends Activity> void execute(T activity) {
        getInstance(activity).doExecute(activity);
    }

    public void doExecute(T activity) {
        if(AutoFunctionUtils.isExecutorConfigured(activity)) {
            WibaseDatabaseController dbc = getDatabaseController(activity);
            List<SettingMobile> settings = Settings.getSettings(dbc);

            // When auto-close has already sent its intent, reminders are skipped for this run.
            boolean executed = checkAutoCloseProcessings(activity, dbc, settings);
            if(!executed) {
                checkRemindCloseProcessings(activity, dbc, settings);
            }
        }
    }

    /**
     * Checks the conditions to remind for closing processings (depending on configuration).
     *
     * @return true if the executor was called, otherwise false
     */
    private boolean checkRemindCloseProcessings(T activity, WibaseDatabaseController dbc, List<SettingMobile> settings) {

        boolean remindCloseProcessingActive = Settings.isRemindCloseProcessingActive(settings);
        WiLog.d(LOGTAG, "remindCloseProcessingActive = " + remindCloseProcessingActive);

        if(remindCloseProcessingActive) {
            // The value is in seconds and is scaled by 1000 before it is added to a millisecond
            // timestamp.
            long remindCloseProcessingTime = Settings.getRemindCloseProcessingTime(settings); //in sec
            WiLog.d(LOGTAG, "remindCloseProcessingTime = " + remindCloseProcessingTime);

            WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();

            List<Long> spIds = getSimpleProcessingIdsToCheckRemindClose(activity, dbc);
            if(!spIds.isEmpty()) {

                for(Long spId : spIds) {

                    //Only processings without breaks get a reminder event
                    List<SimpleBreak> breaks = dbc.getSimpleBreaks(spId);
                    if(breaks == null || breaks.isEmpty()) {

                        String whereClause = "processing_id = ? AND type = ?";
                        // Picks the newest protocol entry of type 2 for this processing by highest
                        // creationTime; a processing without one has no base time and gets no
                        // reminder event.
                        String[] whereArgs = {"" + spId, "2"};
                        SimpleProtocolEntry spe = sqlHelper.selectHighest(SimpleProtocolEntry.class, "creationTime", whereClause, whereArgs);
                        if(spe != null) {

                            //create a reminder event only if none exists yet
                            String[] ss = {"" + spId, "1"};

                            List<SimpleProcessingEvent> events = sqlHelper.select(SimpleProcessingEvent.class, "processing_id = ? AND eventtype = ?", ss);
                            if(events == null || events.isEmpty()) {
                                SimpleProcessingEvent event = new SimpleProcessingEvent();
                                event.setProcessing_id(spId);
                                event.setEventtype(1L);
                                // Example: an entry created at 1,000,000 ms with a remind time of
                                // 3600 s gives eventtime 1,000,000 + 3,600,000 = 4,600,000 ms.
                                long eventtime = spe.getCreationTime() + 1000L * remindCloseProcessingTime;
                                WiLog.d(LOGTAG, "remindCloseProcessingTime: pid = " + spId + ", eventtime = " + eventtime + " (" + formatUTC(eventtime) + ")");
                                event.setEventtime(eventtime);
                                event.setActive(true);
                                sqlHelper.insertWithNextPositiveId(event);
                            }
                        }
                    }
                }

                // The intent is sent whenever at least one candidate id was found, whether or not
                // the loop inserted any new event, and it carries no extras.
                Intent intent = new Intent("com.tormetra.android.synclog.remind_close_processing");

                AutoFunctionExecutor executor = AutoFunctionUtils.createAutoFunctionExecutor(activity);
                executor.execute(activity, intent);

                return true;
            }
        }
        return false;
    }

    /**
     * Gets the ids of timerecord processings that have a "not_present" value above zero
     * and a "present" value of zero.
     *
     * @return list with PIDs or empty, never null
     */
    private List<Long> getSimpleProcessingIdsToCheckRemindClose(T activity, WibaseDatabaseController dbc) {
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();

        String whereClause = "type = ? AND attribute = ? AND longvalue > ?";
        String[] whereArgs = {
                "TIMERECORD",
                "not_present",
                "0"
        };
        // The first query keeps processings with a positive not_present count; a null or empty
        // result returns before the second query runs.
        List<SimpleStatistic> sstsNotPresent = sqlHelper.select(SimpleStatistic.class, whereClause, whereArgs);
        if(null == sstsNotPresent || sstsNotPresent.isEmpty()) {
            return new ArrayList<Long>();
        }

        whereClause = "type = ? AND attribute = ? AND longvalue = ?";
        whereArgs = new String[] {
                "TIMERECORD",
                "present",
                "0"
        };
        List<SimpleStatistic> sstsPresent = sqlHelper.select(SimpleStatistic.class, whereClause, whereArgs);
        if(null == sstsPresent || sstsPresent.isEmpty()) {
            return new ArrayList<Long>();
        }

        // Example: not_present rows for pids 4 and 7 and present-zero rows for pids 7 and 9 yield
        // the list [7].
        return extractSimpleProcessingIdsInBothLists(sstsNotPresent, sstsPresent);
    }

    private List<Long> extractSimpleProcessingIdsInBothLists(List<SimpleStatistic> sstsNotPresent, List<SimpleStatistic> sstsPresent) {
        List<Long> ids = new ArrayList<>();
        for(SimpleStatistic sstNot : sstsNotPresent) {
            // The labelled break stops at the first matching present row, so each not_present row
            // adds its id at most once, though two not_present rows for one pid would add it
            // twice.
            loop: for(SimpleStatistic sst : sstsPresent) {
                if(sstNot.getProcessing_id() == sst.getProcessing_id()) {
                    ids.add(sstNot.getProcessing_id());
                    break loop;
                }
            }
        }
        return ids;
    }

    /**
     * Checks the conditions to close old processings (depending on configuration).
     *
     * @return true if the executor was called, otherwise false
     */
    private boolean checkAutoCloseProcessings(T activity, WibaseDatabaseController dbc, List<SettingMobile> settings) {

        boolean autoCloseProcessingActive = Settings.isAutoCloseProcessingActive(settings);
        WiLog.d(LOGTAG, "autoCloseProcessingActive = " + autoCloseProcessingActive);

        if(autoCloseProcessingActive) {
            long autoCloseProcessingTime = Settings.getAutoCloseProcessingTime(settings);
            double autoCloseProcessingMinHours = Settings.getAutoCloseProcessingMinHours(settings);
            // The configured close time is a millisecond timestamp, logged here in UTC before it
            // is adjusted below.
            WiLog.d(LOGTAG, "autoCloseProcessingTime = " + autoCloseProcessingTime + " -> " + formatUTC(autoCloseProcessingTime));
            WiLog.d(LOGTAG, "autoCloseProcessingMinHours = " + autoCloseProcessingMinHours);

            //get processings to close
            List<SimpleProcessing> sps = getSimpleProcessingsToClose(activity, autoCloseProcessingMinHours);

            // When the query yields null, nothing is sent and the method reports false.
            if(null != sps) {

                WiLog.d(LOGTAG, sps.size() + " SimpleProcessing to close");

                if(!sps.isEmpty()) {

                    //compensate the UTC offset
                    autoCloseProcessingTime = DatetimeUtils.substractUTCOffset(autoCloseProcessingTime);

                    Intent intent = new Intent("com.tormetra.android.synclog.auto_close_processing");
                    // Both the ids array and the offset-adjusted close time are attached as
                    // extras, so the executor receives which processings to close and at what
                    // time.
                    intent.putExtra("com.tormetra.android.synclog.auto_close_processing_ids", ModelUtils.getIdsAsArray(sps));
                    intent.putExtra("com.tormetra.android.synclog.auto_close_processing_time", autoCloseProcessingTime);

                    AutoFunctionExecutor executor = AutoFunctionUtils.createAutoFunctionExecutor(activity);
                    executor.execute(activity, intent);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gets list of not closed processings that started before the time limit.
     *
     * @return List of SimpleProcessing as returned by the query
     */
    protected List<SimpleProcessing> getSimpleProcessingsToClose(T activity, double autoCloseProcessingMinHours) {
        List<SimpleProcessing> sps = null;

        long timeLimit = calcProcessingCloseTimeLimit(autoCloseProcessingMinHours);

        WiLog.d(LOGTAG, "timeLimit = " + timeLimit + " -> " + formatUTC(timeLimit));

        //Find not closed processings older than timeLimit
        String whereClause = "start < ? AND end = ?";
        // end = 0 selects processings that are not yet closed, and start is compared against the
        // limit in milliseconds.
        String[] whereArgs = {"" + timeLimit, "0"};
        sps = getSqlHelper(activity).select(SimpleProcessing.class, whereClause, whereArgs);

        return sps;
    }

    /**
     * Calculates a time-limit to find old processings: the start of today
     * minus the given minimum hours.
     * The limit is meant only to compare to start-values (in ms since January 1, 1970).
     *
     * @return long, unix timestamp (ms)
     */
    protected long calcProcessingCloseTimeLimit(double autoCloseProcessingMinHours) {
        //Normalize time to start of day
        Calendar cal = Calendar.getInstance();
        DatetimeUtils.rollToFirstMillisecondOfDay(cal);

        long todayStart = cal.getTimeInMillis();

        long minMillis = 0;
        // Zero or negative hours leave the limit at the start of today.
        if(autoCloseProcessingMinHours > 0) {
            // Example: 1.5 hours gives 1.5 × 60 × 60 × 1000 = 5,400,000 ms, moving the limit to
            // 22:30 of the previous day in local time; fractions of a millisecond are truncated by
            // longValue.
            minMillis = new Double(autoCloseProcessingMinHours * 60 * 60 * 1000).longValue();
        }

        return todayStart - minMillis;
    }

    /**
     * Every call site only builds debug log text, and the pattern prints milliseconds with four S
     * digits.
     */
    private String formatUTC(long timestamp) {
        return DatetimeUtils.formatUTC(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS");
    }

    private String formatLocal(long timestamp) {
        return DatetimeUtils.format(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS");
    }
}
