/*
 * Reads and writes processing runs and the activations of their processing types, building SQL
 * where clauses with placeholders and passing them to the shared helper with string arguments.
 * Inserts take the helper's next positive id. Lookups for the latest row hand a ranking column to
 * selectHighest, while the list lookups hand activefrom to select.
 */
package com.tormetra.base.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public class ProcessingDAO extends DAOBase {

    public ProcessingDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public void insert(SimpleProcessing sp){
        insertWithNextPositiveId(sp);
    }

    public void update(SimpleProcessing sp){
        getSqlHelper().update(sp);
    }

    public void insert(ProcessingtypeActivation pta){
        insertWithNextPositiveId(pta);
    }

    public void update(ProcessingtypeActivation pta){
        getSqlHelper().update(pta);
    }

    public SimpleProcessing getLastActiveSimpleProcessing() {
        // An active run has started (start above 0), has no end yet (end equal to 0) and is not
        // aborted; among the matching rows, the helper picks one by start.
        String wc = "start > ? AND end = ? AND ABORTED = ?";
        String[] wa = new String[]{ "0", "0", "0" };
        SimpleProcessing sp = getSqlHelper().selectHighest(SimpleProcessing.class, "start", wc, wa);
        return sp;
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId){
        String wc = "processing_id = ?";
        // Ids are turned into strings because the where arguments are bound as text, e.g. id 42
        // becomes "42".
        String[] wa = new String[]{"" + simpleProcessingId};
        ProcessingtypeActivation pta = getSqlHelper().selectHighest(ProcessingtypeActivation.class, "activelast", wc, wa);
        return pta;
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId, long processingtypeId){
        // Narrows the activelast lookup to one processing type within the run, so both ids must
        // match.
        String wc = "processing_id = ? AND processingtype_id = ?";
        String[] wa = new String[]{"" + simpleProcessingId, "" + processingtypeId};
        ProcessingtypeActivation pta = getSqlHelper().selectHighest(ProcessingtypeActivation.class, "activelast", wc, wa);
        return pta;
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId){
        WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        List<ProcessingtypeActivation> ptas = sqlHelper.select(
                ProcessingtypeActivation.class,
                "processing_id = ?",
                new String[]{"" + simpleProcessingId},
                "activefrom");
        return ptas;
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId, long processingtypeId){
        WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        List<ProcessingtypeActivation> ptas = sqlHelper.select(
                ProcessingtypeActivation.class,
                "processing_id = ? AND processingtype_id = ?",
                new String[]{"" + simpleProcessingId, "" + processingtypeId},
                "activefrom");
        return ptas;
    }

}
