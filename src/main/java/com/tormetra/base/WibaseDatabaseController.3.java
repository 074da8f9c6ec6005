package com.tormetra.base;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.db.TimerecordDAO;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WibaseDatabaseController {

    /**
     * 15 h is 54,000,000 ms, which still fits in int arithmetic. Open records started longer ago
     * than this are not returned by getLastIncompleteTimerecordRaw.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = 15 * 3600 * 1000; //15h

    private WiSQLiteOpenHelper sqlHelper;

    /**
     * Handles a timerecord that belongs to another processing or simple processing, or is a remote timerecord
     * without processing: the timerecord is ended and a new one is started for the given simple processing,
     * linked by pre/post status entries.
     * @return true if the timerecord was handled here, else false
     */
    private boolean maybeEditTimerecordInMultiprocessing(long simpleProcessingId, TimerecordRaw trr, long timestamp, boolean firstStockuse) {
	    long otherProcessingId = TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
	    boolean remoteTrWithoutProc = TimerecordDAO.isRemoteTimerecordWithoutProcessing(getContext(), trr);
        // Any one of the three conditions moves the person over to this simple processing. If none
        // holds, nothing is written and the caller handles the record.
        if(otherProcessingId > 0 || otherSimpleProcessingId > 0 || remoteTrWithoutProc){
            // The person is looked up once and passed on, so editTimerecordEnd does not look it up
            // again.
            PersonMobile pm = getPersonMobileByTimerecordRaw(trr);
            editTimerecordEnd(simpleProcessingId, pm, trr, timestamp); //ends the old one

            //...the rest is, switching and starting the new timerecord (back)
            long timestamp1 = timestamp + 1000; //ensures correct order of timestamps
            TimerecordRaw startTrr;
            String tag = trr.getTag();
            if(tag != null && !tag.isEmpty()){
                // Tag takes precedence over barcode. Both calls start the new record with
                // firstStockuse false, so firstStockuse only affects the linking status written
                // below.
                startTrr = editTimerecordStartByTag(simpleProcessingId, tag, timestamp1);
            } else {
                startTrr = editTimerecordStartByBarcode(simpleProcessingId, trr.getBarcode(), timestamp1);
            }

            //pre/post status data
            TimerecordRawStatus endStatus = new TimerecordRawStatus();
            endStatus.setTimerecordraw_id(trr.getId());
            endStatus.setEnd_timerecordstatustype_id(1); //end
            endStatus.setProtocoleventtype_id(3L);
            // The end status points forward to the new record and the start status points back, so
            // the switch can be followed in both directions.
            endStatus.setPost_timerecordraw_id(startTrr.getId());
            sqlHelper.insertWithNextPositiveId(endStatus);


            TimerecordRawStatus startStatus = new TimerecordRawStatus();
            startStatus.setTimerecordraw_id(startTrr.getId());
            startStatus.setPre_timerecordraw_id(trr.getId());
            if(firstStockuse) {
                startStatus.setStart_timerecordstatustype_id(5); //first: stockuse, then: automatically start
                startStatus.setProtocoleventtype_id(5L);
            } else {
                startStatus.setStart_timerecordstatustype_id(1); //start
                startStatus.setProtocoleventtype_id(3L);
            }
            sqlHelper.insertWithNextPositiveId(startStatus);

            return true;
        }
        return false;
    }


    private boolean isAllowedProcessingIdForEndbooking(long simpleProcessingId, long processingId){
        //every processing id is allowed
        return true;
    }


    /**
     * Checks whether a TIMERECORD identified by the TAG or BARCODE was started today
     * on the location of the given SIMPLE PROCESSING.
     * @return true if such a timerecord is present, else false
     */
    public boolean hasTimerecordOnLocationToday(long simpleProcessingId, String tag, String barcode){
        // A location id of 0 means neither a simple location nor a planting exists, and the method
        // then answers false.
        long locationId = getLocationId(simpleProcessingId);
        if(locationId > 0) {
            Calendar cal = DatetimeUtils.getCalenderUTC();
            // "Today" begins at the first millisecond of the current day of the UTC calendar, not
            // the device's local day.
            DatetimeUtils.rollToFirstMillisecondOfDay(cal);
            long today = cal.getTimeInMillis();
            String whereClauseAttr = null;
            // Slot 0 holds the identifier, slot 1 the day start and slot 2 the location, matching
            // the order of the placeholders.
            String[] whereArgs = new String[3];
            if (tag != null && tag.isEmpty() == false) {
                PersonMobile pm = getPersonMobileByTag(tag);
                if (pm != null) {
                    whereClauseAttr = "person_id";
                    whereArgs[0] = pm.getId() + "";
                } else {
                    whereClauseAttr = "tag";
                    whereArgs[0] = tag;
                }
            } else if (barcode != null && barcode.isEmpty() == false) {
                PersonMobile pm = getPersonMobileByBarcode(barcode);
                if (pm != null) {
                    whereClauseAttr = "person_id";
                    whereArgs[0] = pm.getId() + "";
                } else {
                    whereClauseAttr = "barcode";
                    whereArgs[0] = barcode;
                }
            }
            if (whereClauseAttr != null) {
                String whereClause = whereClauseAttr + " = ? AND start >= ? AND location_id = ?";
                whereArgs[1] = today + "";
                whereArgs[2] = locationId + "";
                if (sqlHelper.selectCount(TimerecordRaw.class, whereClause, whereArgs) > 0) {
                    return true;
                }
                // Only a person match also searches TimerecordMobile. A raw tag or barcode is
                // looked up in TimerecordRaw alone.
                if (whereClauseAttr.equals("person_id")) {
                    return sqlHelper.selectCount(TimerecordMobile.class, whereClause, whereArgs) > 0;
                }
            }
        }
        return false;
    }

    /**
     * A simple location wins over a planting, and only the first entry of each list is used.
     */
    public long getLocationId(long simpleProcessingId){
        List<SimpleLocation> simpleLocations = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
        if(simpleLocations != null && !simpleLocations.isEmpty()){
            return simpleLocations.get(0).getLocation_id();
        }
        List<SimplePlanting> simplePlantings = getSimplePlantingsBySimpleProcessingId(simpleProcessingId, "");
        if(simplePlantings != null && !simplePlantings.isEmpty()){
            return simplePlantings.get(0).getLocation_id();
        }
        return 0;
    }

    public Location getLocationById(long locationId) {
        return sqlHelper.select(Location.class, locationId);
    }


    /**********
     * WORKBREAK
     *****************/
    public void editTimerecordForWorkbreakByTag(long simpleProcessingId, String tag){
        editTimerecordForWorkbreakByTagOrBarcode(true, simpleProcessingId, tag);
    }

    public void editTimerecordForWorkbreakByBarcode(long simpleProcessingId, String barcode){
        editTimerecordForWorkbreakByTagOrBarcode(false, simpleProcessingId, barcode);
    }

    /**
     * The break is recorded only if an open record younger than 15 h exists. End time and break
     * start share the same timestamp.
     */
    private void editTimerecordForWorkbreakByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode){
        long nowUTC = DatetimeUtils.currentTimeMillisUTC();
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            editTimerecordEnd(simpleProcessingId, lastIncRec, nowUTC);
            if(tag) {
                addSimpleBreak(simpleProcessingId, tagOrBarcode, null, nowUTC);
            } else {
                addSimpleBreak(simpleProcessingId, null, tagOrBarcode, nowUTC);
            }
        }
    }

    public void editTimerecordForWorkcontinueByTag(long simpleProcessingId, String tag){
        editTimerecordForWorkcontinueByTagOrBarcode(true, simpleProcessingId, tag);
    }

    public void editTimerecordForWorkcontinueByBarcode(long simpleProcessingId, String barcode){
        editTimerecordForWorkcontinueByTagOrBarcode(false, simpleProcessingId, barcode);
    }

    /**
     * A new record is started without checking for an open one. The breaks are deleted afterwards.
     */
    private void editTimerecordForWorkcontinueByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode){
        long nowUtc = DatetimeUtils.currentTimeMillisUTC();
        editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, nowUtc, false);
        if(tag) {
            deleteSimpleBreaks(simpleProcessingId, tagOrBarcode, null);
        } else {
            deleteSimpleBreaks(simpleProcessingId, null, tagOrBarcode);
        }
    }



    /********************
     * CHANGE LOCATION
     ******************/

    public TimerecordRawStatus editTimerecordEndForLocationChangeByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordEndForLocationChangeByTagOrBarcode(true, simpleProcessingId, tag, timestamp);
    }

    public TimerecordRawStatus editTimerecordEndForLocationChangeByBarcode(long simpleProcessingId, String barcode, long timestamp){
        return editTimerecordEndForLocationChangeByTagOrBarcode(false, simpleProcessingId, barcode, timestamp);
    }

    /**
     * The returned status is what the start variant expects as preTimerecordStatusId. It is null
     * when no open record exists, and then nothing is written.
     */
    private TimerecordRawStatus editTimerecordEndForLocationChangeByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp){
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            editTimerecordEnd(simpleProcessingId, lastIncRec, timestamp);

            //status
            TimerecordRawStatus endStatus = new TimerecordRawStatus();
            endStatus.setTimerecordraw_id(lastIncRec.getId());
            endStatus.setEnd_timerecordstatustype_id(1); //end
            endStatus.setProtocoleventtype_id(3L);
            sqlHelper.insertWithNextPositiveId(endStatus);
            return endStatus;
        }
        return null;
    }

    public void editTimerecordStartForLocationChangeByTag(long simpleProcessingId, String tag, long timestamp, long preTimerecordStatusId){
        editTimerecordStartForLocationChangeByTagOrBarcode(true, simpleProcessingId, tag, timestamp, preTimerecordStatusId);
    }

    public void editTimerecordStartForLocationChangeByBarcode(long simpleProcessingId, String barcode, long timestamp, long preTimerecordStatusId){
        editTimerecordStartForLocationChangeByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, preTimerecordStatusId);
    }

    private void editTimerecordStartForLocationChangeByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, long preTimerecordStatusId){
        TimerecordRaw startTrr = editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, false);

        // If the status is not found, the new record is still started, just without a pre link and
        // without updating any earlier status.
        TimerecordRawStatus preTimerecordStatus = sqlHelper.select(TimerecordRawStatus.class, preTimerecordStatusId);
        TimerecordRawStatus startStatus = new TimerecordRawStatus();
        startStatus.setTimerecordraw_id(startTrr.getId());
        startStatus.setStart_timerecordstatustype_id(1); //start
        startStatus.setProtocoleventtype_id(3L);
        if(preTimerecordStatus != null) {
            startStatus.setPre_timerecordraw_id(preTimerecordStatus.getTimerecordraw_id());
        }
        sqlHelper.insertWithNextPositiveId(startStatus);

        if(preTimerecordStatus != null){
            preTimerecordStatus.setPost_timerecordraw_id(startTrr.getId());
            // After gaining its post link, the earlier status is set back to not booked.
            preTimerecordStatus.setBooked(false);
            sqlHelper.update(preTimerecordStatus);
        }
    }


    /*********************
     * SWITCH TIMERECORD
     *****************/
    public void switchTimerecordByTag(long simpleProcessingId, String tag, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, breakMillis);
    }

    public void switchTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, breakMillis);
    }

    private void switchTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, long breakMillis){
        // This relies on an activation existing for the simple processing, since its fields are
        // read unconditionally further on.
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        switchTimerecordByTagOrBarcode(tag, pta, tagOrBarcode, timestamp, breakMillis);
    }

    public void switchTimerecordByTag(ProcessingtypeActivation pta, String tag, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(true, pta, tag, timestamp, breakMillis);
    }

    public void switchTimerecordByBarcode(ProcessingtypeActivation pta, String barcode, long timestamp, long breakMillis){
        switchTimerecordByTagOrBarcode(false, pta, barcode, timestamp, breakMillis);
    }

    private void switchTimerecordByTagOrBarcode(boolean tag, ProcessingtypeActivation pta, String tagOrBarcode, long timestamp, long breakMillis){
        TimerecordRaw lastIncRec;
        if(tag) {
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        } else {
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }
        if(lastIncRec != null){
            // The processing id of the activation is passed as the simple processing id for
            // ending.
            editTimerecordEnd(pta.getProcessing_id(), lastIncRec, timestamp);
            // The new record starts breakMillis after the old end. An end at 10:00:00 with
            // breakMillis 900,000 starts the new record at 10:15:00. Nothing happens when no open
            // record exists.
            editTimerecordStartByTagOrBarcode(tag, pta, tagOrBarcode, timestamp + breakMillis, false);
        }
    }


    /******************
     * TIMERECORD BOOKING
     **********************/
    public TimerecordRaw editTimerecordStartByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordStartByTagOrBarcode(true, simpleProcessingId, tag, timestamp, false);
    }

    public TimerecordRaw editTimerecordStartByBarcode(long simpleProcessingId, String barcode, long timestamp){
        return editTimerecordStartByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, false);
    }

    private TimerecordRaw editTimerecordStartByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean firstStockuse){
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        return editTimerecordStartByTagOrBarcode(tag, pta, tagOrBarcode, timestamp, firstStockuse);
    }

    private TimerecordRaw editTimerecordStartByTagOrBarcode(boolean tag, ProcessingtypeActivation pta, String tagOrBarcode, long timestamp, boolean firstStockuse){
        TimerecordRaw tr = new TimerecordRaw();
        tr.setProcessingtypeactivation_id(pta.getId());
        tr.setLocation_id(getLocationId(pta.getProcessing_id()));
        PersonMobile pm;
        if(tag){
            pm = getPersonMobileByTag(tagOrBarcode);
            tr.setTag(tagOrBarcode);
        } else {
            pm = getPersonMobileByBarcode(tagOrBarcode);
            tr.setBarcode(tagOrBarcode);
        }
        // person_id stays unset for an unknown identifier, so later lookups fall back to the tag
        // or barcode column.
        if(pm != null) {
            tr.setPerson_id(pm.getId());
        }
        tr.setStart(timestamp);
        sqlHelper.insertWithNextPositiveId(tr);

        // The extra start status is written only for first stock use.
        if(firstStockuse){
            //status
            TimerecordRawStatus startStatus = new TimerecordRawStatus();
            startStatus.setTimerecordraw_id(tr.getId());
            startStatus.setStart_timerecordstatustype_id(2);
            startStatus.setProtocoleventtype_id(4L);
            sqlHelper.insertWithNextPositiveId(startStatus);
        }

        //protocol
        addSimpleProtocolEntryByTimerecordRawStart(pta.getProcessing_id(), pm, tr);
        // Each start moves one count from not_present to present. Ending reverses not_present
        // always, but present only under the condition checked in
        // editTimerecordEndProtocolAndStatistic.
        updateSumInSimpleStatistic(pta.getProcessing_id(), "TIMERECORD", "present", 1L);
        updateSumInSimpleStatistic(pta.getProcessing_id(), "TIMERECORD", "not_present", -1L);

        // Events of this processing are cleared only when the helper supports that model class.
        if(sqlHelper.isModelClassSupported(SimpleProcessingEvent.class)) {
            String[] ss = {pta.getProcessing_id() + ""};
            DeleteStatement delStat = new DeleteStatement(SimpleProcessingEvent.class, "processing_id = ?", ss);
            sqlHelper.deleteByStatement(delStat);
        }

        return tr;
    }

    private void editTimerecordEnd(long simpleProcessingId, TimerecordRaw trr, long timestamp){
        editTimerecordEnd(simpleProcessingId, null, trr, timestamp);
    }

    private void editTimerecordEnd(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr, long timestamp){
        //timerecord
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        // Without an activation, the end activation is left unset, but end time and finished are
        // still written.
        if (pta != null) {
            trr.setEndprocessingtypeactivation_id(pta.getId());
        }
        trr.setEnd(timestamp);
        trr.setFinished(true);
        sqlHelper.update(trr);

        //maybe edit in other timerecords
        if (pm == null) {
            pm = getPersonMobileByTimerecordRaw(trr);
        }
        long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        long otherProcessingId = TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, trr);
        // Another simple processing takes precedence over another processing. The other-processing
        // branch writes a protocol entry with the record's processing type but changes no
        // statistic.
        if (otherSimpleProcessingId > 0) {
            editTimerecordEndProtocolAndStatistic(otherSimpleProcessingId, pm, trr);
        }
        else if (otherProcessingId > 0) {
            addSimpleProtocolEntryByTimerecordRawEnd(simpleProcessingId, pm, trr, trr.getProcessingtype_id());
        } else {
            editTimerecordEndProtocolAndStatistic(simpleProcessingId, pm, trr);
        }
    }

    private void editTimerecordEndProtocolAndStatistic(long simpleProcessingId, PersonMobile pm, TimerecordRaw trr) {
        addSimpleProtocolEntryByTimerecordRawEnd(simpleProcessingId, pm, trr);
        updateSumInSimpleStatistic(simpleProcessingId, "TIMERECORD", "not_present", 1L);
        SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
        // present is decremented only if the processing started at or before the record. A record
        // started earlier is not taken off present.
        if (sp != null && sp.getStart() <= trr.getStart()) {
            updateSumInSimpleStatistic(simpleProcessingId, "TIMERECORD", "present", -1L);
        }
    }


    /**
     * Lookup priority is tag, then barcode, then username. A known person is matched by person_id,
     * so records booked by either identifier are found. An unknown tag or barcode is matched on
     * its raw column. An unknown username yields null.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(String tag, String barcode, String username) {
        String whereClauseAttr = null;
        String[] whereArgs = new String[1];
        PersonMobile pm;
        if (tag != null && tag.isEmpty() == false) {
            pm = getPersonMobileByTag(tag);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            } else {
                whereClauseAttr = "tag";
                whereArgs[0] = tag;
            }
        } else if (barcode != null && barcode.isEmpty() == false) {
            pm = getPersonMobileByBarcode(barcode);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            } else {
                whereClauseAttr = "barcode";
                whereArgs[0] = barcode;
            }
        } else if (username != null && username.isEmpty() == false) {
            pm = getPersonMobileByUsername(username);
            if (pm != null) {
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }
        }
        if(whereClauseAttr != null) {
            String whereClause = whereClauseAttr + " = ?";
            // Only the record with the highest start is considered. If that one is ended, null is
            // returned even when an older record is still open.
            TimerecordRaw trr = sqlHelper.selectHighest(TimerecordRaw.class, "start", whereClause, whereArgs);
            if (trr != null && trr.getEnd() == 0) {
                long nowUtc = DatetimeUtils.currentTimeMillisUTC();
                long diff = nowUtc - trr.getStart();
                // The boundary is inclusive. Start 06:00 and now 21:00 gives a diff of exactly
                // 54,000,000 ms and is returned; one millisecond later it is not.
                if (diff <= maxMillisBetweenTimerecordStartAndEnd) {
                    return trr;
                }
            }
        }
        return null;
    }


    public PersonMobile getPersonMobileByUsername(String username){
        // String concatenation turns a null username into the text "null", which is then looked up
        // as a login name.
        List<PersonMobile> result = sqlHelper.select(PersonMobile.class, "loginname", "=", username + "");
        if(result == null || result.isEmpty()){
            return null;
        }
        return result.get(0);
    }


    /*****************
     * PROCESSINGS, STOCKTYPES
     *****************/
    public List<Processingtype> getProcessingtypes() {
        List<Processingtype> l = localizeLabel(sqlHelper.select(Processingtype.class), Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        // Sorts in place by the natural order of Processingtype, so the list returned by
        // localizeLabel must be mutable.
        Collections.sort(l);
        return l;
    }



    public List<Stocktype> getStocktypes() {
        return localizeLabel(sqlHelper.select(Stocktype.class), Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
    }


    public Stocktype getStocktype(long stocktypeId) {
        return localizeLabel(sqlHelper.select(Stocktype.class, stocktypeId), Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
    }


    public List<Processingtype> getProcessingtypes(List<String> notInIds) {
        List<Processingtype> ptypes = sqlHelper.selectNotIn(Processingtype.class, "id", notInIds);
        ptypes = localizeLabel(ptypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        Collections.sort(ptypes);
        return ptypes;
    }


    public Processingtype getProcessingtype(long processingtypeId) {
        Processingtype ptype = sqlHelper.select(Processingtype.class, processingtypeId);
        return localizeLabel(ptype, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
    }


    /*******************************
     * SIMPLEPROCESSING
     **************************************/
    public SimpleProcessing getActiveSimpleProcessing(long userId) {
        // Active means started, not ended and not aborted. Per user the earliest start is
        // returned, while the overload without a user returns the latest.
        String whereClause = "creator_person_id = ? AND start > ? AND end = ? and ABORTED = ?";
        String[] whereArgs = {userId + "", "0", "0", "0"};
        return sqlHelper.selectLowest(SimpleProcessing.class, "start", whereClause, whereArgs);
    }

    public SimpleProcessing getActiveSimpleProcessing() {
        String whereClause = "start > ? AND end = ? AND ABORTED = ?";
        String[] whereArgs = {"0", "0", "0"};
        return sqlHelper.selectHighest(SimpleProcessing.class, "start", whereClause, whereArgs);
    }

    /********************************
     * TIMERECORDS (simple_booking)
     ****************************************/
    public TimerecordRaw getActiveTimerecordRawByUserId(long userId) {
        String[] ss = {userId + "", "0"};
        // With several unfinished rows the first returned is used. Unlike
        // getLastIncompleteTimerecordRaw, no age limit applies here.
        List<TimerecordRaw> result = sqlHelper.select(TimerecordRaw.class, "person_id = ? AND finished = ?", ss);
        if(result == null || result.isEmpty()){
            return null;
        }
        return result.get(0);
    }


    public SimpleProcessing getSimpleProcessing(long id) {
        return sqlHelper.select(SimpleProcessing.class, id);
    }
}
