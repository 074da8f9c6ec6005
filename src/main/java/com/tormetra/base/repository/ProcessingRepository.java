package com.tormetra.base.repository;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.dao.ProcessingDAO;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.Calendar;
import java.util.List;

public class ProcessingRepository extends RepositoryBase {


    private ProcessingDAO processingDAO;

    public ProcessingRepository(ProcessingDAO processingDAO) {
        this.processingDAO = processingDAO;
    }

    protected ProcessingDAO getProcessingDAO() {
        return processingDAO;
    }


    //############### SIMPLEPROCESSING #################################################

    /**
     * Startet ein SimpleProcessing mit der aktuellen Zeit.
     *
     * @param creatorPersonId ID der Person, die das SimpleProcessing erstellt
     * @param processingtypeId ID des Processingtypes
     * @return das neu angelegte SimpleProcessing
     */
    public SimpleProcessing startSimpleProcessing(long creatorPersonId, long processingtypeId) {
        // Uses UTC milliseconds, the same unit the start overload expects.
        return startSimpleProcessing(DatetimeUtils.currentTimeMillisUTC(), creatorPersonId, processingtypeId);
    }

    /**
     * Startet ein SimpleProcessing mit einer bestimmten Zeit.
     *
     * @param start Zeit des Starts, UTC in Millisekunden
     * @param creatorPersonId ID der Person, die das SimpleProcessing erstellt
     * @param processingtypeId ID des Processingtypes
     * @return das neu angelegte SimpleProcessing
     */
    public SimpleProcessing startSimpleProcessing(long start, long creatorPersonId, long processingtypeId) {
        SimpleProcessing sp = new SimpleProcessing();
        sp.setStart(start);
        sp.setCreator_person_id(creatorPersonId);
        sp.setProcessingtype_id(processingtypeId);
        // The inserted object is returned, and callers read its id afterwards.
        getProcessingDAO().insert(sp);
        return sp;
    }

    public SimpleProcessing getLastActiveSimpleProcessing() {
        return getProcessingDAO().getLastActiveSimpleProcessing();
    }

    /**
     * Setzt die End-Zeit bei der letzten aktiven SimpleProcessing auf die aktuelle Systemzeit.
     *
     * @return true, wenn ein aktives SimpleProcessing beendet wurde
     * @throws ProcessingException
     */
    public boolean maybeEndLastActiveSimpleProcessing() throws ProcessingException {
        return maybeEndLastActiveSimpleProcessing(DatetimeUtils.currentTimeMillisUTC());
    }

    /**
     * Setzt die End-Zeit bei der letzten aktiven SimpleProcessing.
     *
     * @param end Beendungszeit in UTC Millisekunden
     * @return true, wenn ein aktives SimpleProcessing beendet wurde
     * @throws ProcessingException wenn end nicht größer als 0 ist
     */
    public boolean maybeEndLastActiveSimpleProcessing(long end) throws ProcessingException {
        // Returns false only when no active processing exists. The end check comes first, so an
        // invalid end throws even then.
        boolean ret = true;

        if (end <= 0) {
            throw new ProcessingException("end must be greater than 0");
        } else {
            ProcessingDAO pdao = getProcessingDAO();
            SimpleProcessing sp = pdao.getLastActiveSimpleProcessing();
            if (sp != null) {
                sp.setEnd(end);
                pdao.update(sp);
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns the last active processing if it started today, from midnight UTC on. Otherwise,
     * including when none is active, starts a new one now and activates the given processingtype
     * on it. The older processing is not ended here.
     */
    public SimpleProcessing getOrCreateSimpleProcessingForToday(long creatorPersonId, long processingtypeId) {
        SimpleProcessing sp = getLastActiveSimpleProcessing();

        Calendar cal = DatetimeUtils.getCalenderUTC();
        // cal now holds 00:00:00.000 UTC of the current day, the lower bound for reuse.
        DatetimeUtils.rollToFirstMillisecondOfDay(cal);

        if(sp == null || sp.getStart() < cal.getTimeInMillis()) {
            sp = startSimpleProcessing(creatorPersonId, processingtypeId);
            // The activation lies one millisecond after the start, e.g. start 1000 gives
            // activefrom 1001. This relies on insert having set the id.
            activateProcessingtype(sp.getId(), processingtypeId, 1 + sp.getStart());
        }

        return sp;
    }

    //############### PROCESSINGTYPEACTIVATION #################################################

    public ProcessingtypeActivation activateProcessingtype(long processingId, long processingtypeId, long when) {
        // Only the first activation per processing and type sets activefrom; later calls just set
        // activelast to when.
        ProcessingDAO processingDAO = getProcessingDAO();
        ProcessingtypeActivation pta = processingDAO.getLastProcessingtypeActivation(processingId, processingtypeId);
        if(pta == null) {
            pta = new ProcessingtypeActivation();
            pta.setProcessing_id(processingId);
            pta.setProcessingtype_id(processingtypeId);
            pta.setActivefrom(when);
            processingDAO.insert(pta);
        } else {
            pta.setActivelast(when);
            processingDAO.update(pta);
        }

        return pta;
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleprocessingId) {
        return getProcessingDAO().getProcessingtypeActivations(simpleprocessingId);
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleprocessingId, long processingtypeid) {
        return getProcessingDAO().getProcessingtypeActivations(simpleprocessingId, processingtypeid);
    }

}
