/*
 * Records raw time entries of persons within a SimpleProcessing, storing them through
 * TimerecordDAO and reading processing type activations through ProcessingDAO. startTimecordRaw
 * links a new TimerecordRaw to the latest activation of the processing, protocolEvent adds status
 * rows to a record, and endTimerecordRaw closes it and stores the activation current at the end.
 * The configurable maximum span between start and end is shared by the search for the last
 * incomplete record and by the check before ending.
 */
package com.tormetra.base.repository;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.dao.ProcessingDAO;
import com.tormetra.base.dao.TimerecordDAO;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.List;

public class TimerecordRepository extends RepositoryBase {

    private ProcessingDAO processingDAO;
    private TimerecordDAO timerecordDAO;
    /**
     * 15 * 3600 * 1000 = 54,000,000 ms. It is computed in int arithmetic, which stays within the
     * int range before widening to long.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = 15 * 3600 * 1000;  //15h

    public TimerecordRepository(ProcessingDAO processingDAO, TimerecordDAO timerecordDAO) {
        this.processingDAO = processingDAO;
        this.timerecordDAO = timerecordDAO;
    }

    protected ProcessingDAO getProcessingDAO() {
        return processingDAO;
    }

    protected TimerecordDAO getTimerecordDAO() {
        return timerecordDAO;
    }

    public long getMaxMillisBetweenTimerecordStartAndEnd() {
        return maxMillisBetweenTimerecordStartAndEnd;
    }

    /**
     * Maximale Zeit zwischen Start und Ende eines TimerecordRaw. Wird beim Suchen des letzten unvollständigen
     * und beim Beenden eines TimerecordRaw verwendet.
     * @param maxMillisBetweenTimerecordStartAndEnd Millisekunden (ms)
     */
    public void setMaxMillisBetweenTimerecordStartAndEnd(long maxMillisBetweenTimerecordStartAndEnd) {
        this.maxMillisBetweenTimerecordStartAndEnd = maxMillisBetweenTimerecordStartAndEnd;
    }

    //################################## TIMERECORDRAW #############################################################

    public TimerecordRaw getTimerecordRaw(long id) {
        return getTimerecordDAO().getTimerecordRaw(id);
    }

    public TimerecordMobile getTimerecordMobile(long id) {
        return getTimerecordDAO().getTimerecordMobile(id);
    }

    public TimerecordRaw getLastIncompleteTimerecordRaw(long personId) {
        // Passes the current maximum span along with the person id, so a change made through the
        // setter also affects this lookup.
        return getTimerecordDAO().getLastIncompleteTimerecordRaw(personId, getMaxMillisBetweenTimerecordStartAndEnd());
    }

  /**
   * Validates in order that the processing is not null, the person exists and the processing has a
   * processing type activation. It throws TimerecordException at the first failure, before
   * anything is inserted. The new record gets the id of the latest activation, the person and the
   * given start.
   */
  public TimerecordRaw startTimecordRaw(SimpleProcessing sp, long personId, long start) throws TimerecordException {
        if(sp == null) {
            throw new TimerecordException("simpleprocessing must no be null");
        }

        TimerecordDAO trdao = getTimerecordDAO();
        PersonMobile pm = trdao.getPersonMobile(personId);
        if (pm == null) {
            throw new TimerecordException("no person found with id " + personId);
        }

        long spId = sp.getId();
        ProcessingDAO pdao = getProcessingDAO();
        ProcessingtypeActivation pta = pdao.getLastProcessingtypeActivation(spId);
        if (pta == null) {
            throw new TimerecordException("no active processingtype for simpleprocessing mit with id " + spId);
        }

        TimerecordRaw trr = new TimerecordRaw();
        trr.setProcessingtypeactivation_id(pta.getId());
        trr.setPerson_id(personId);
        trr.setStart(start);
        getTimerecordDAO().insert(trr);

        return trr;
    }

    /**
     * Inserts one TimerecordRawStatus per call, holding the id of trr, the event type and the
     * operation time; trr must not be null.
     */
    public void protocolEvent(TimerecordRaw trr, long protocoleventypeId, long operationtime) {
        TimerecordRawStatus s = new TimerecordRawStatus();
        s.setTimerecordraw_id(trr.getId());
        s.setOperationtime(operationtime);
        s.setProtocoleventtype_id(protocoleventypeId);
        getTimerecordDAO().insert(s);
    }

    /**
     * Refuses a record that already has an end above 0 or is already finished. The span is
     * measured from the current UTC time, not from the end argument: with the default of
     * 54,000,000 ms, a record started 54,000,001 ms ago is rejected. sp may be null, in which case
     * no end activation is stored.
     */
    public void endTimerecordRaw(SimpleProcessing sp, TimerecordRaw trr, long end) throws TimerecordException {
        if(trr.getEnd() > 0) {
            throw new TimerecordException("timerecordraw already has end set: " + trr.toString());
        }
        if(trr.isFinished()) {
            throw new TimerecordException("timerecordraw is already finished: " + trr.toString());
        }

        long nowUtc = DatetimeUtils.currentTimeMillisUTC();
        long diff = nowUtc - trr.getStart();
        long maxMillis = getMaxMillisBetweenTimerecordStartAndEnd();
        if(diff > maxMillis) {
            throw new TimerecordException("max millis (" + maxMillis + ") between start and end exceeded (diff = " + diff + ") for timerecordraw: " + trr.toString());
        }

        trr.setEnd(end);
        trr.setFinished(true);

        // Stores the latest activation of the processing at ending time, which may differ from the
        // activation stored at start.
        if(sp != null) {
            ProcessingtypeActivation pta = getProcessingDAO().getLastProcessingtypeActivation(sp.getId());
            if (pta != null) {
                trr.setEndprocessingtypeactivation_id(pta.getId());
            }
        }

        getTimerecordDAO().update(trr);
    }

    /**
     * Without a processingtypeId, all activations of the processing are used; otherwise only those
     * of that type are used. sp must not be null, and its start is passed to the DAO along with
     * the activations.
     */
    public List<TimerecordRaw> getTimerecordRaws (SimpleProcessing sp, Long processingtypeId) {
        List<ProcessingtypeActivation> ptas;
        if(processingtypeId != null) {
            ptas = getProcessingDAO().getProcessingtypeActivations(sp.getId(), processingtypeId);
        } else {
            ptas = getProcessingDAO().getProcessingtypeActivations(sp.getId());
        }
        return getTimerecordDAO().getTimerecordRaws(ptas, sp.getStart());
    }


}
