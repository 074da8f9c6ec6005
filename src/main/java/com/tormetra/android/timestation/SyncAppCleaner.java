/*
 * Cleans the time station database on top of TimerecordSyncAppCleaner. needsClean passes a one-day
 * interval to the base class's check of the database state. clean records the run, trims time
 * records older than 15 hours in batches of 100, and then removes data of synced SimpleProcessings
 * whose Processing records are saved to the server. Finally it drops orphaned
 * ProcessingtypeActivations. Objects from the processing step are collected in one list and
 * deleted per class.
 */
package com.tormetra.android.timestation;

import android.util.Log;

import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.TimerecordSyncAppCleaner;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

    public class SyncAppCleaner extends TimerecordSyncAppCleaner {

        private static final String LOGTAG = SyncAppCleaner.class.getName();
        /**
         * 24 × 60 × 60 × 1000 gives 86,400,000 ms. The L suffix keeps the product in long
         * arithmetic.
         */
        private static final long DAYINMILLIS = 24L * 60 * 60 * 1000;
        public static final long MAX_MILLIS_TO_KEEP_TIMERECORDS = Constants.MAX_MILLIS_BETWEEN_SCAN_START_AND_END;

        private static final int CLEAN_TIMERECORDS_CHARGE_SIZE = 100;

        @Override
        public boolean needsClean(WiSQLiteOpenHelper sqlHelper){
            return needsCleanByDatabaseState(sqlHelper, DAYINMILLIS);
        }

        @Override
        public void clean(WiSQLiteOpenHelper sqlHelper) {

            Log.d(LOGTAG, "cleaning database...");

            // The clean time is stored before any deletion starts.
            updateLastCleanInDatabaseStateByNowUTC(sqlHelper);

            cleanTimerecords(sqlHelper, MAX_MILLIS_TO_KEEP_TIMERECORDS, CLEAN_TIMERECORDS_CHARGE_SIZE);

            List<SimpleProcessing> simpleProcessings = getSyncedSimpleProcessings(sqlHelper);
            if(simpleProcessings != null){

                // Objects from all processings are gathered first and deleted afterwards. They are
                // grouped by class name, so each deleteList call receives objects of a single
                // type.
                List<Object> allObisToDel = new ArrayList<Object>();

                for(SimpleProcessing sp : simpleProcessings){
                    clean(sqlHelper, sp, allObisToDel);
                }

                Map<String, List<Object>> groupedObis = CollectionUtils.groupByClassName(allObisToDel);
                for(String type : groupedObis.keySet()){
                    List<Object> obis = groupedObis.get(type);
                    sqlHelper.deleteList(obis);
                    Log.d(LOGTAG, "DELETED " + obis.size() + " " + type);
                }
            }

            cleanPTAOrphans(sqlHelper);

            // This base-class flag is set only after every step above has run.
            cleaned = true;
        }

        /**
         * An activation counts as orphaned when its processing_id is 0 or negative, or when no
         * SimpleProcessing row has that id. It is deleted only if no TimerecordRaw row still
         * references it.
         */
        private void cleanPTAOrphans(WiSQLiteOpenHelper sqlHelper){

            List<ProcessingtypeActivation> ptaList = sqlHelper.select(ProcessingtypeActivation.class);
            if(ptaList != null) {
                for (ProcessingtypeActivation pta : ptaList) {

                    SimpleProcessing sp = null;

                    long spId = pta.getProcessing_id();
                    if (spId > 0) {
                        sp = sqlHelper.select(SimpleProcessing.class, spId);
                    }

                    if (sp == null && isProcessingtypeActivationDeletable(sqlHelper, pta)) {
                        sqlHelper.delete(pta);
                        Log.d(LOGTAG, "cleanPTAOrphans: deleted pta with id " + pta.getId());
                    }
                }
            }
        }

        /**
         * Each activation's origin Processing is checked. If any origin is not yet saved, the
         * statistics, protocol entries and the SimpleProcessing itself stay, but data from
         * activations that passed is still queued. For example, with activation A saved and B
         * unsaved, A's Processing is queued, and A too if it has no raw records, while B and sp
         * are kept.
         */
        private void clean(WiSQLiteOpenHelper sqlHelper, SimpleProcessing sp, List<Object> allObisToDel){

            //assuming data can be deleted, do not change this until we are sure it can not
            boolean deleteSimpleProcessingData = true;

            List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(sqlHelper, sp.getId());
            if(ptas != null) {

                for (ProcessingtypeActivation pta : ptas) {

                    List<Object> obisToDel = new ArrayList<Object>();

                    // The processing checked here is the activation's origin, not the
                    // SimpleProcessing being cleaned.
                    boolean deleteProcessingData = isProcessingDataSavedToServer(sqlHelper, pta.getProcessingorigin_id(), obisToDel);
                    if (deleteProcessingData) {
                        allObisToDel.addAll(obisToDel);

                        if (isProcessingtypeActivationDeletable(sqlHelper, pta)) {
                            allObisToDel.add(pta);
                        }
                    } else {
                        deleteSimpleProcessingData = false;
                    }
                }
            }

            if(deleteSimpleProcessingData){
                addSimpleProcessingDataToDeleteList(sqlHelper, sp, allObisToDel);
            }
        }

        /**
         * An activation is deletable only when no TimerecordRaw row has
         * processingtypeactivation_id equal to its id. If the count fails, the error is reported
         * and the result stays false.
         */
        private boolean isProcessingtypeActivationDeletable(WiSQLiteOpenHelper sqlHelper, ProcessingtypeActivation pta){

            boolean deletable = false;

            if(pta != null) {
                try {

                    String whereClause = "processingtypeactivation_id = ? ";
                    String[] whereArgs = {"" + pta.getId()};
                    long count = sqlHelper.selectCount(TimerecordRaw.class, whereClause, whereArgs);
                    deletable = count == 0;

                } catch(Exception e){
                    SentryLogcatAdapter.e(LOGTAG, "isProcessingtypeActivationDeletable", e);
                }
            }

            Log.d(LOGTAG, "processingtypeactivation with id " + pta.getId() + " is deletable: " + deletable);

            return deletable;
        }

        /**
         * Returns true when no Processing exists for the id, because nothing is left to wait for.
         * Otherwise it returns true only when isSavedToServer accepts the record against the last
         * saved synclog id for Processing, and only then is the record added to obisToDel.
         */
        private boolean isProcessingDataSavedToServer(WiSQLiteOpenHelper sqlHelper, long processingId, List<Object> obisToDel){

            long lastProcessingSynclogId = getLastSavedSynclogId(sqlHelper, Processing.class);
            Processing p = sqlHelper.select(Processing.class, processingId);
            if(p != null){
                if(!isSavedToServer(p, lastProcessingSynclogId)){
                    return false;
                }
                obisToDel.add(p);
            }

            return true;
        }

        /**
         * Queues every SimpleStatistic and SimpleProtocolEntry whose processing_id equals the
         * SimpleProcessing's id, followed by the SimpleProcessing itself.
         */
        private void addSimpleProcessingDataToDeleteList(WiSQLiteOpenHelper sqlHelper, SimpleProcessing sp, List<Object> obisToDel){

            String whereClause = "processing_id = ?";
            String[] whereArgs = {"" + sp.getId()};
            List<Class> types = new ArrayList<Class>();
            types.add(SimpleStatistic.class);
            types.add(SimpleProtocolEntry.class);

            addObjectsToDeleteList(sqlHelper, types, whereClause, whereArgs, obisToDel);
            obisToDel.add(sp);
        }
    }
