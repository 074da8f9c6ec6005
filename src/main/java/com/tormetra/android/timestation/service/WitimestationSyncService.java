/*
 * Time station sync service that hooks into the superclass sync cycle at three points. After a
 * sync it may clean data inside a configured UTC hour window, then tries to clear the database log
 * before the superclass completion runs. On a select response it logs incoming time records, lets
 * the superclass handle the response, then resets person attributes if person logs arrived. Before
 * saving, it marks simple processings as synced when their activation is finished. It then creates
 * or updates the backend Processing for each started, unsynced simple processing, books its end
 * once that processing has ended, and books time records last.
 */
package com.tormetra.android.timestation.service;

import android.util.Log;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.ProcessingTimerecordSyncService;
import com.tormetra.android.synclog.SelectResult;
import com.tormetra.android.synclog.SyncSelectResponse;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.timestation.Constants;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.timestation.dao.TimestationDao;
import com.tormetra.android.timestation.repository.TimestationRepository;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.db.PersonDAO;
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.Calendar;
import java.util.List;

public class WitimestationSyncService extends ProcessingTimerecordSyncService {

    private static final String LOGTAG = WitimestationSyncService.class.getName();

    /**
     * Cached repository, built on first use by getTimestationRepository.
     */
    private TimestationRepository timestationRepository;

    public WitimestationSyncService() {
        super(WitimestationSyncService.class.getName());
    }

    private TimestationRepository getTimestationRepository(){
        // Rebuilt when missing or no longer connected, so callers never get a repository whose
        // connection was closed.
        if(timestationRepository == null || !timestationRepository.isConnected()) {
            timestationRepository = new TimestationRepository(new TimestationDao(Utils.getSqlHelper(this)));
        }
        return timestationRepository;
    }

    @Override
    protected WiSQLiteOpenHelper getSqlHelper() {
        return Utils.getSqlHelper(this);
    }

    @Override
    protected void onSyncDone(boolean success) {

        // Cleaning needs both the hour window and a pending clean; a failure is only reported, so
        // the log clearing and the superclass completion below still run.
        if(isInCleanIntervall() && SyncApp.needsClean(this)) {
            try {
                Log.d(LOGTAG, "onSyncDone: clean data...");
                SyncApp.clean(this);
            } catch (Exception e) {
                SentryLogcatAdapter.e(LOGTAG, "onSyncDone: clean data", e);
            } finally {
                Log.d(LOGTAG, "onSyncDone: clean data done");
            }
        } else {
            Log.d(LOGTAG, "onSyncDone: no clean needed");
        }

        // Runs after every sync, successful or not, and its failure is only reported.
        try {
            Log.d(LOGTAG, "onSyncDone: clearing dblog ...");
            Utils.clearLog(getSqlHelper());
        } catch (Exception e) {
            SentryLogcatAdapter.e(LOGTAG, "onSyncDone: clearing dblog", e);
        } finally {
            Log.d(LOGTAG, "onSyncDone: clearing dblog done");
        }

        // Called last, so cleaning and log clearing finish before the superclass completion logic.
        super.onSyncDone(success);
    }

    /**
     * Die Bereinigung wird nur in bestimmten Stunden der UTC-Zeit ausgeführt.
     */
    protected boolean isInCleanIntervall() {
        final int fromHourUTC = getResources().getInteger(R.integer.clean_only_from_hour_utc);
        final int toHourUTC = getResources().getInteger(R.integer.clean_only_to_hour_utc);
        // Hour of day from 0 to 23 in UTC, compared against the configured resource bounds.
        final int hourUTC = WitimestationDatetimeUtils.getCalenderUTC().get(Calendar.HOUR_OF_DAY);
        Log.d(LOGTAG, "isInCleanIntervall: fromHourUTC = " + fromHourUTC);
        Log.d(LOGTAG, "isInCleanIntervall: toHourUTC = " + toHourUTC);
        Log.d(LOGTAG, "isInCleanIntervall: hourUTC = " + hourUTC);
        // Both bounds are inclusive: with from 2 and to 4, hours 2, 3 and 4 pass, while 1 and 5 do
        // not.
        return fromHourUTC <= hourUTC && toHourUTC >= hourUTC;
    }

    @Override
    protected void onSelectResponse(SyncSelectResponse resp) {
        // Time records are logged before the superclass handles the response, and person
        // attributes are reset only after it has done so.
        logTimerecords(resp);
        super.onSelectResponse(resp);
        handlePersonlogs(resp);
    }

    protected void logTimerecords(SyncSelectResponse resp) {
        List<Syncable> obis;
        if(resp == null || resp.getResults() == null){
            return;
        }
        for(SelectResult result : resp.getResults()) {
            // Only the first result of the time record type is logged, because of the break below.
            if (result.getType().equals(TimerecordMobile.class.getName())) {
                obis = result.getObjects();

                if (obis == null || obis.isEmpty()) {
                    // Returning here ends the whole scan, which matches the break since only one
                    // matching result is ever used.
                    return;
                }

                for (Syncable s : obis) {
                    if (s instanceof TimerecordMobile) {
                        TimerecordMobile trm = (TimerecordMobile) s;
                        debug("timerecord from server: " + Utils.toString(trm));
                    } else {
                        // Logged through the database log, so it is removed again when onSyncDone
                        // clears that log.
                        error("syncable is not a TimerecordMobile, is is a " + s.getClass().getName());
                    }
                }
                break;
            }
        }
    }

    protected void handlePersonlogs(SyncSelectResponse resp) {
        List<Syncable> obis;
        if(resp == null || resp.getResults() == null){
            return;
        }
        for(SelectResult result : resp.getResults()) {
            if (result.getType().equals(Personlog.class.getName())) {
                obis = result.getObjects();

                if (obis == null || obis.isEmpty()) {
                    // An empty person log result leaves the person attributes untouched.
                    return;
                }

                //Eine Anwesenheit hat sich evtl. geändert
                PersonDAO.resetAttributeByPersonlogs(this);
                break;
            }
        }

    }

    @Override
    protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
        // Order matters: refinishing first marks finished simple processings as synced, so the
        // synced = 0 query in bookProcessings skips them and they are not booked again.
        refinishSimpleProcessings();
        bookProcessings(preSaveWriteStatements, postSaveWriteStatements);
        bookTimerecords(preSaveWriteStatements, postSaveWriteStatements);
    }

    /**
     * Bucht für jede begonnene, noch nicht synchronisierte SimpleProcessing das zugehörige Processing.
     */
    @Override
    protected void bookProcessings(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
        // Sets the inherited database controller field before it is used.
        dbc = Utils.getDatabaseController(this);

        final String whereClause = "start > ? AND synced = ?";
        // Selects simple processings that have started (start above 0) and are not yet synced.
        final String[] whereArgs = {"0", "0"} ;

        List<SimpleProcessing> sps = dbc.getSqlHelper().select(SimpleProcessing.class, whereClause, whereArgs);

        if (sps != null && !sps.isEmpty()){
            for(SimpleProcessing sp : sps){
                bookProcessings(sp);
            }
        }
    }

    private void bookProcessings(SimpleProcessing sp){
        dbc = Utils.getDatabaseController(this);
        ProcessingtypeActivation pta;
        // The latest activation for this simple processing links it to its backend Processing;
        // without one nothing is booked.
        pta = getTimestationRepository().getLastProcessingtypeActivation(sp.getId());

        if (pta != null){

            // The booking stores the processing id on the activation, which bookProcessingFinish
            // reads afterwards, so it must run first.
            bookProcessing(sp, pta);
            maybeBookProcessingFinish(sp, pta);

        }
    }

    private void bookProcessing(SimpleProcessing sp, ProcessingtypeActivation pta) {
        WiSQLiteOpenHelper sqlHelper = getSqlHelper();

        Processing p = null;
        final long porigid = pta.getProcessingorigin_id();
        // An origin id of 0 means no backend Processing has been linked yet, so p stays null and a
        // new one is created.
        if (porigid != 0) {
            p = sqlHelper.select(Processing.class, porigid);
        }

        long pid;
        // Stays 0 when no location is active.
        long locationId = 0;
        SimpleLocation simpleLocation = Utils.getActiveSimpleLocation(this);
        if (simpleLocation != null) {
            locationId = simpleLocation.getLocation_id();
        }

        if (p == null){

            //Die Anwesenheit (und somit Processing und Resourcenbuchung) gibt es noch nicht im Backend

            p = new Processing();

            p.setCreator_person_id(sp.getCreator_person_id());
            p.setStart(sp.getStart());
            p.setLocation_id(locationId);
            p.setProcessingtype_id(Constants.PROCESSINGTYPE_ID);

            // Saved first so that its id is available to link the activation below.
            syncSave(p, true, true);
            pid = p.getId();
        } else {
            boolean edited = false;
            pid = p.getId();

            // The type id is set on the object, but it is saved only when the location has
            // changed.
            p.setProcessingtype_id(Constants.PROCESSINGTYPE_ID);

            if (locationId != p.getLocation_id()) {
                p.setLocation_id(locationId);
                edited = true;
            }
            if(edited) {
                syncSave(p, true, true);
            }
        }

        // Stores the processing id on the activation, so later passes find the existing Processing
        // through porigid instead of creating another.
        pta.setProcessingorigin_id(pid);
        getSqlHelper().update(pta);
    }

    private void maybeBookProcessingFinish(SimpleProcessing sp, ProcessingtypeActivation pta) {
        // May set an end on the simple processing; an end above 0 then means it is finished and
        // its end is booked.
        Utils.maybeEndSimpleProcessing(this, sp);
        if(sp.getEnd() > 0) {
            bookProcessingFinish(sp, pta);
        }
    }

    private void bookProcessingFinish(SimpleProcessing sp, ProcessingtypeActivation pta) {
        WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        long processingId = pta.getProcessingorigin_id();
        Processing p = sqlHelper.select(Processing.class, processingId);
        if(p != null) {
            p.setEnd(sp.getEnd());
            p.setProcessingendtype_id(sp.getProcessingendtype_id());
            // A processing that already has a positive id is flagged for update.
            if(p.getId() > 0) {
                p.setLastAction("U");
            }
            syncSave(p, true, true);
        } else {
            // Distinguishes an activation that was never linked (id 0) from one linked to a
            // processing that is not stored locally.
            if(processingId == 0) {
                SentryLogcatAdapter.e(LOGTAG, "ERROR: ProcessingtypeActivation without processingorigin_id");
            } else {
                SentryLogcatAdapter.e(LOGTAG, "ERROR: ProcessingtypeActivation with unknown processingorigin_id");
            }
        }
        // Runs even when no Processing was found, so the simple processing is marked synced and is
        // not selected by bookProcessings again.
        pta.setFinished(true);
        sqlHelper.update(pta);
        sp.setSynced(true);
        sqlHelper.update(sp);
    }

    /**
     * Markiert Tätigkeiten als synchronisiert, deren ProcessingtypeActivation als finished gekennzeichnet ist.
     */
    private void refinishSimpleProcessings(){
        SimpleProcessing sp;
        final WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        // Selects every activation flagged as finished.
        List<ProcessingtypeActivation> ptaList = sqlHelper.select(ProcessingtypeActivation.class, "finished", "=", "1");
        if(ptaList != null) {
            for(ProcessingtypeActivation pta : ptaList) {
                // The activation's processing_id is used here as the id of a simple processing;
                // values of 0 or less are skipped.
                final long spId = pta.getProcessing_id();
                if(spId > 0) {
                    sp = sqlHelper.select(SimpleProcessing.class, spId);
                    if(sp != null) {
                        // Only unsynced entries are written, which avoids an update for each
                        // already-synced simple processing on every sync.
                        if(!sp.isSynced()) {
                            sp.setSynced(true);
                            sqlHelper.update(sp);
                            Log.d(LOGTAG, "refinishSimpleProcessings: spId = " + spId);
                        }
                    }
                }
            }
        }
    }

    /**
     * These helpers write to the database log through getSqlHelper, the same log that onSyncDone
     * clears.
     */
    private void debug(String message) {
        Utils.logDebug(getSqlHelper(), LOGTAG, message);
    }

    private void warn(String message) {
        Utils.logWarn(getSqlHelper(), LOGTAG, message);
    }

    private void error(String message) {
        Utils.logError(getSqlHelper(), LOGTAG, message, null);
    }

    private void error(String message, Throwable t) {
        Utils.logError(getSqlHelper(), LOGTAG, message, t);
    }

    @Override
    protected void onTimerecordConflict(TimerecordMobile trmServer, TimerecordMobile trmLocal) {
        // A conflict is only reported as a warning and needs both records; nothing is resolved
        // here.
        if(trmServer != null && trmLocal != null) {
            final String msg = buildTimecordConflictMessage(trmServer, trmLocal);
            SentryLogcatAdapter.w(LOGTAG, msg);
        }
    }

    @Override
    protected boolean shouldProcessingtypeIdBeSetByProcessingtypeActivation() {
        return false;
    }

}
