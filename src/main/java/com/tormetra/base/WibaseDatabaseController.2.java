package com.tormetra.base;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.db.TimerecordDAO;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.util.PersonUtils;

import java.util.ArrayList;
import java.util.List;

public class WibaseDatabaseController {

    private static final String LOGTAG = WibaseDatabaseController.class.getName();

    /**
     * Fifteen hours in milliseconds (15 * 3,600,000 = 54,000,000), which fits in an int before it
     * is widened to long. An open record older than this is treated as abandoned, so the next scan
     * starts a new one instead of closing it.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = 15 * 60 * 60 * 1000;

    private WiSQLiteOpenHelper sqlHelper;

    /**
     * With a null processingtypeId, all activations of the processing are used.
     */
    public List<TimerecordRaw> getTimerecordRawsBySimpleProcessing(SimpleProcessing sp, Long processingtypeId){
        List<ProcessingtypeActivation> ptas;
        if(processingtypeId != null){
            ptas = getProcessingtypeActivations(sp.getId(), processingtypeId);
        }else{
            ptas = getProcessingtypeActivations(sp.getId());
        }

        if(ptas == null || ptas.isEmpty()){

            // Without activations, every non-remote record since the processing's start is
            // returned, whatever its activation.
            return sqlHelper.select(TimerecordRaw.class, "start >= ? AND remoterecord = ?", new String[]{ "" + sp.getStart(), "0" });

        }else {
            StringBuffer whereClause = new StringBuffer();
            // Two extra slots hold start and remoterecord. For example, three activations give "IN
            // (?,?,?)" and five arguments.
            String[] whereArgs = new String[ptas.size() +2];
            whereClause.append("start >= ? AND remoterecord = ? AND processingtypeactivation_id IN (");
            whereArgs[0] = sp.getStart() + "";
            whereArgs[1] = "0";
            int i = 2;
            boolean first = true;
            for(ProcessingtypeActivation pta : ptas){
                if(!first){
                    whereClause.append(",");
                }
                whereClause.append("?");
                whereArgs[i] = pta.getId() + "";
                i++;
                first = false;
            }
            whereClause.append(")");
            return sqlHelper.select(TimerecordRaw.class, whereClause.toString(), whereArgs);
        }
    }

    /**
     * returns timerecords as presences, resolving persons by tag
     */
    public List<Presence> timerecordRaws2Presences(long simpleProcessingId, List<TimerecordRaw> timerecords) {

        List<Presence> presences = new ArrayList<>();
        if( timerecords != null && !timerecords.isEmpty()){

            List<String> tags = new ArrayList<>();
            for(TimerecordRaw tr : timerecords){
                tags.add(tr.getTag());
            }

            List<PersonMobile> persons = getPersonMobileByTaglist(tags);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw tr : timerecords){
                p = new Presence();
                // When a person matches, p is replaced below, so this tag only survives for
                // unknown tags.
                p.setTag(tr.getTag());
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getTag().equals(tr.getTag())) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                if(!exists) {
                    // Unknown persons get ids 0, -1, -2 and so on in list order, so they stay
                    // distinct from each other within one result.
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, tr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * personId given
     */
    private List<Presence> timerecordRaws2PresencesByPersonId(long simpleProcessingId, List<TimerecordRaw> trrsWithPersonId) {

        List<Presence> presences = new ArrayList<>();
        if( trrsWithPersonId != null && !trrsWithPersonId.isEmpty()){

            List<String> personIds = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithPersonId){
                personIds.add(trr.getPerson_id() + "");
            }

            // Person ids are passed as strings for the id lookup; duplicates in the list are
            // possible when one person has several records.
            List<PersonMobile> persons = sqlHelper.selectInId(PersonMobile.class, personIds);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithPersonId){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getId() == trr.getPerson_id()) {
                        exists = true;
                        // toPresence replaces p, so the tag and barcode from the timerecord must
                        // be set after this loop.
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * only tag given
     */
    public List<Presence> timerecordRaws2PresencesByTag(long simpleProcessingId, List<TimerecordRaw> trrsWithTagOnly) {

        List<Presence> presences = new ArrayList<>();
        if( trrsWithTagOnly != null && !trrsWithTagOnly.isEmpty()){

            List<String> tags = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithTagOnly){
                tags.add(trr.getTag());
            }

            List<PersonMobile> persons = getPersonMobileByTaglist(tags);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithTagOnly){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    if(pm.getTag().equals(trr.getTag())) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * only barcode given
     */
    public List<Presence> timerecordRaws2PresencesByBarcode(long simpleProcessingId, List<TimerecordRaw> trrsWithBarcodeOnly) {

        List<Presence> presences = new ArrayList<>();
        if( trrsWithBarcodeOnly != null && !trrsWithBarcodeOnly.isEmpty()){

            List<String> codes = new ArrayList<>();
            for(TimerecordRaw trr : trrsWithBarcodeOnly){
                codes.add(trr.getBarcode());
            }

            List<PersonMobile> persons = getPersonMobilesByBarcodes(codes);
            if(persons == null){
                persons = new ArrayList<>();
            }

            Presence p;
            boolean exists;
            int negId = 0;
            for(TimerecordRaw trr : trrsWithBarcodeOnly){
                p = new Presence();
                exists = false;

                for(PersonMobile pm : persons){
                    // Barcodes that yield no person id (a value below 0) never match, so the
                    // record counts as unknown.
                    long trrPersonId = BarcodeUtils.getPersonId(trr.getBarcode());
                    if(trrPersonId > -1 && pm.getId() == trrPersonId) {
                        exists = true;
                        p = PersonUtils.toPresence(pm);
                        break;
                    }
                }

                // tag and barcode are taken from the timerecord
                p.setTag(trr.getTag());
                p.setBarcode(trr.getBarcode());

                if(!exists) {
                    p.setId(negId--);
                }

                applyTimerecordInfo(simpleProcessingId, trr, p);
                presences.add(p);

            }

        }

        return presences;
    }

    /**
     * Scope 0: the last record is searched without restriction to a processing or location.
     */
    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode) {
        return getLastTimerecordAsPresence(simpleProcessingId, tag, barcode, 0);
    }

    /**
     * Scope 0 applies no restriction, 1 limits to this processing's activations, and 2 limits to
     * its location; any other value behaves like 0. The presence keeps id -1 when no person is
     * found.
     */
    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, int scope) {
        Presence p =  new Presence();
        p.setId(-1);

        PersonMobile pm = null;
        if (tag != null && !tag.isEmpty()) {
            pm = getPersonMobileByTag(tag);

        } else if (barcode != null && !barcode.isEmpty()) {
            pm = getPersonMobileByBarcode(barcode);
        }

        if (pm != null) {
            p = PersonUtils.toPresence(pm);
        }

        // tag and barcode are taken from the parameters
        p.setTag(tag);
        p.setBarcode(barcode);

        TimerecordRaw trr = getLastTimerecordRaw(simpleProcessingId, tag, barcode, scope);
        applyTimerecordInfo(simpleProcessingId, trr, p);

        return p;
    }

    public Presence getNextTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, boolean checkMultiprocessing) {
        Presence p =  new Presence();
        p.setId(-1);

        PersonMobile pm = null;
        if (tag != null && !tag.isEmpty()) {
            pm = getPersonMobileByTag(tag);

        } else if (barcode != null && !barcode.isEmpty()) {
            pm = getPersonMobileByBarcode(barcode);
        }

        if (pm != null) {
            p = PersonUtils.toPresence(pm);
        }

        // tag and barcode are taken from the parameters
        p.setTag(tag);
        p.setBarcode(barcode);

        TimerecordRaw trr = getNextTimerecordRaw(simpleProcessingId, tag, barcode, checkMultiprocessing);
        applyTimerecordInfo(simpleProcessingId, trr, p);

        // This stores the flag that was requested, not the result of the other-processing check.
        p.setMultiprocessing(checkMultiprocessing);

        return p;
    }

    /**
     * The tag is checked before the barcode. A known person is matched by person_id, so records
     * made with any of that person's tags or barcodes count. Returns the record with the highest
     * start, or null when both keys are empty or scope 1 or 2 cannot be applied.
     */
    public TimerecordRaw getLastTimerecordRaw(long simpleProcessingId, String tag, String barcode, int scope) {
        String whereClauseAttr = null;
        String[] whereArgs = new String[1];

        if (tag != null && !tag.isEmpty()) {
            PersonMobile pm = getPersonMobileByTag(tag);
            if(pm != null){
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }else {
                whereClauseAttr = "tag";
                whereArgs[0] = tag;
            }
        } else if (barcode != null && !barcode.isEmpty()) {
            PersonMobile pm = getPersonMobileByBarcode(barcode);
            if(pm != null){
                whereClauseAttr = "person_id";
                whereArgs[0] = pm.getId() + "";
            }else {
                whereClauseAttr = "barcode";
                whereArgs[0] = barcode;
            }
        }

        if (whereClauseAttr != null) {
            String whereClause = whereClauseAttr + " = ?";

            // scope 1: restrict to the processing's processingtype activations
            if(scope == 1) {
                List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(simpleProcessingId);
                if(ptas == null || ptas.isEmpty()){
                    // Without activations there is nothing to match, so null is returned instead
                    // of the unrestricted last record.
                    return null;
                }else{
                    StringBuffer wc = new StringBuffer();
                    wc.append(whereClause);
                    // Slot 0 keeps the person, tag or barcode argument, and the activation ids
                    // follow from slot 1.
                    String[] wa = new String[ptas.size() + 1];
                    wa[0] = whereArgs[0];

                    wc.append(" AND processingtypeactivation_id IN (");
                    int i = 1;
                    boolean first = true;
                    for(ProcessingtypeActivation pta : ptas){
                        if(!first){
                            wc.append(",");
                        }
                        wc.append("?");
                        wa[i] = pta.getId() + "";
                        i++;
                        first = false;
                    }
                    wc.append(")");

                    whereClause = wc.toString();
                    whereArgs = wa;
                }

            // scope 2: restrict to the processing's location
            } else if(scope == 2) {
                long locationId = getLocationId(simpleProcessingId);
                // A missing location gives null, not an unrestricted search.
                if(locationId > 0) {
                    StringBuffer wc = new StringBuffer();
                    wc.append(whereClause);
                    wc.append(" AND location_id = ?");
                    String[] wa = new String[] { whereArgs[0], locationId+"" };

                    whereClause = wc.toString();
                    whereArgs = wa;
                }else{
                    return null;
                }
            }

            TimerecordRaw timerecordRaw = sqlHelper.selectHighest(TimerecordRaw.class, "start", whereClause, whereArgs);
            return timerecordRaw;
        }else {
            return null;
        }
    }

    public TimerecordRaw getNextTimerecordRaw(long simpleProcessingId, String tag, String barcode, boolean checkMultiprocessing) {
        // The person is looked up only to stamp person_id on a newly created record.
        PersonMobile pm = getPersonMobileByTagOrBarcode(tag, barcode);

        // Scope 0 looks at the person's last record in any processing.
        TimerecordRaw trr = getLastTimerecordRaw(simpleProcessingId, tag, barcode, 0);

        boolean multiprocessing = false;
        if(checkMultiprocessing) {
            multiprocessing = isTimerecordActiveInOtherProcessing(simpleProcessingId, tag, barcode);
        }

        long nowUtc = DatetimeUtils.currentTimeMillisUTC();

        // A new record is opened when another processing holds this person, when nothing was
        // found, when the last record is already closed (end > 0), or when it has stayed open
        // longer than the 15 hour limit. Otherwise the last record is closed at now.
        boolean create = false;
        if(multiprocessing){
            create = true;
        }else if (trr == null) {
            create = true;
        } else {
            if(trr.getEnd() > 0){
                create = true;
            }else if(trr.getEnd() == 0) {
                long diff = nowUtc - trr.getStart();
                if(diff > maxMillisBetweenTimerecordStartAndEnd){
                    create = true;
                }
            }
        }

        if(create){
            trr = new TimerecordRaw();
            if(pm != null) {
                trr.setPerson_id(pm.getId());
            }
            trr.setTag(tag);
            trr.setBarcode(barcode);
            trr.setStart(nowUtc);
        } else {
            // The returned record is neither inserted nor updated in this method; the caller
            // decides whether to store it.
            trr.setEnd(nowUtc);
        }

        return trr;
    }

    /**
     * Does nothing if either argument is null. The log line is built before p is updated, so it
     * shows the name as p had it on entry.
     */
    private void applyTimerecordInfo(long simpleProcessingId, TimerecordRaw trr, Presence p) {
        if(trr != null && p != null) {

            String logStat = p.getName() + ", start = " + DatetimeUtils.format(trr.getStart(), "HH:mm:ss.SSSS");
            if(trr.getEnd() > 0){
                logStat += ", end = " + DatetimeUtils.format(trr.getEnd(), "HH:mm:ss.SSSS");
            }

            PersonUtils.applyTimerecordInfo(trr, p);

            Processingtype ptype = getActiveProcessingtype(simpleProcessingId, trr);
            if(ptype != null) {
                logStat += ", ptype = " + p.getId() + " (" + ptype.getDescription() + ")";
                PersonUtils.applyProcessingtypeInfo(ptype, p);
            }

            WiLog.d(LOGTAG, "applyTimerecordInfo: " + logStat);
        }
    }

    /**
     * @return activated Processingtypeactivation
     */
    public ProcessingtypeActivation activateProcessingtype(long simpleProcessingId, long processingtypeId, long timestamp) {

        Processingtype ptype = getProcessingtype(processingtypeId);

        String logStat = "";
        boolean logWarn = false;
        if(ptype != null){
            logStat += DatetimeUtils.format(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS") + ", pid = " + simpleProcessingId + ", ptype = " + processingtypeId + " (" + ptype.getDescription() + ")";
        }else{
            logStat = "Processingtype with id " + processingtypeId + " not found in DB!";
            logWarn = true;
        }

        String whereClause = "processing_id = ? AND processingtype_id = ?";
        String[] whereArgs = new String[] { simpleProcessingId + "", processingtypeId + "" };

        ProcessingtypeActivation pta = null;

        List<ProcessingtypeActivation> ptas = sqlHelper.select(ProcessingtypeActivation.class, whereClause, whereArgs);
        if(ptas != null && !ptas.isEmpty()){
            // If several rows match, only the first one is updated.
            pta = ptas.get(0);
        }

        if(pta == null){
            pta = new ProcessingtypeActivation();
            pta.setProcessing_id(simpleProcessingId);
            pta.setProcessingtype_id(processingtypeId);
            pta.setActivefrom(timestamp);
            insertWithNextPositiveId(pta);

            if(logWarn){
                WiLog.w(LOGTAG, "activateProcessingtype NEW: " + logStat);
            }else {
                WiLog.d(LOGTAG, "activateProcessingtype NEW: " + logStat);
            }

        }else{
            pta.setActivelast(timestamp);
            sqlHelper.update(pta);

            if(logWarn){
                WiLog.w(LOGTAG, "activateProcessingtype EXISTING: " + logStat);
            }else {
                WiLog.d(LOGTAG, "activateProcessingtype EXISTING: " + logStat);
            }

        }

        return pta;
    }

    // Bedingungen für ein- und ausbuchen:
    // - Wenn kein unvollständiges TimerecordRaw existiert, dann wird eins erzeugt => einbuchen
    // - Wenn ein TimerecordRaw existiert, das nicht abgeschlossen ist, dann ist dieses mit dem
    //   Timestamp abzuschließen => ausbuchen

    public boolean editTimerecordByTag(long simpleProcessingId, String tag){
        // These overloads default the timestamp to the current UTC time and both multiprocessing
        // and firstStockuse to false unless they are given.
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, false, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(true, simpleProcessingId, tag, timestamp, multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode) {
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp) {
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, false, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, boolean multiprocessing){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, boolean multiprocessing, boolean firstStockuse){
        return editTimerecordByTagOrBarcode(false, simpleProcessingId, barcode, timestamp, multiprocessing, firstStockuse);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), false, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, false, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, boolean multiprocessing) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean multiprocessing) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, multiprocessing, false);
    }

    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, boolean multiprocessing, boolean firstStockuse) {
        return editTimerecordByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, DatetimeUtils.currentTimeMillisUTC(), multiprocessing, firstStockuse);
    }

    /**
     * Returns true when a record was started or the multiprocessing check settled the booking, and
     * false when the call only closed the open record. Only this overload does the work; all the
     * others forward to it.
     */
    public boolean editTimerecordByTagOrBarcode(boolean tag, long simpleProcessingId, String tagOrBarcode, long timestamp, boolean multiprocessing, boolean firstStockuse) {

        TimerecordRaw lastIncRec;
        if(tag) {
            // The third argument to getLastIncompleteTimerecordRaw stays null in both branches,
            // and only one of tag or barcode is passed.
            lastIncRec = getLastIncompleteTimerecordRaw(tagOrBarcode, null, null);
        }else{
            lastIncRec = getLastIncompleteTimerecordRaw(null, tagOrBarcode, null);
        }

        if(lastIncRec != null){

            // The multiprocessing check runs before anything is closed; when it settles the
            // booking, the open record is left as it is.
            if(multiprocessing) {
                boolean resolved = maybeEditTimerecordInMultiprocessing(simpleProcessingId, lastIncRec, timestamp, firstStockuse);
                if (resolved) {
                    return true;
                }
            }

            editTimerecordEnd(simpleProcessingId, lastIncRec, timestamp);

            // Closing the open record is the whole action only when its processing is allowed for
            // ending here, and the result is false (booked out). Otherwise a new record is started
            // in this processing, and the result is true (booked in).
            if(isAllowedProcessingIdForEndbooking(simpleProcessingId, lastIncRec.getProcessing_id())) {
                return false;

            }else{
                // The new record starts 1000 ms after the moment the old one was closed, so the
                // two never share a timestamp. For example, an end at 08:00:00.000 gives a new
                // start at 08:00:01.000.
                timestamp += 1000; // to make sure that start of new timerecord is after correct end of last timerecord
                editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, firstStockuse);
                return true;

            }

        }else{

            editTimerecordStartByTagOrBarcode(tag, simpleProcessingId, tagOrBarcode, timestamp, firstStockuse);
            return true;

        }

    }

    /**
     * True only when an open record exists, its location differs from this processing's location,
     * and another processing, another simple processing, or a remote record without a processing
     * claims it.
     */
    public boolean isTimerecordActiveInOtherProcessing(long simpleProcessingId, String tag, String barcode) {
        TimerecordRaw lastIncRec = getLastIncompleteTimerecordRaw(tag, barcode, null);
        if(lastIncRec != null) {
            if(isTimerecordActiveInOtherLocation(simpleProcessingId, lastIncRec)) {
                if(TimerecordDAO.getOtherProcessingIdForTimerecord(getContext(), simpleProcessingId, lastIncRec) > 0) {
                    return true;
                }else {
                    long otherSimpleProcessingId = TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(getContext(), simpleProcessingId, lastIncRec);
                    if(otherSimpleProcessingId > 0) {
                        return true;
                    }else{
                        return TimerecordDAO.isRemoteTimerecordWithoutProcessing(getContext(), lastIncRec);
                    }
                }
            }
        }
        return false;
    }

    private boolean isTimerecordActiveInOtherLocation(long simpleProcessingId, TimerecordRaw trr) {
        if(trr != null) {
            List<SimpleLocation> locs = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
            if(locs != null && !locs.isEmpty()){
                // Only the first location of the processing is compared; a processing without
                // locations never counts as a different location.
                return trr.getLocation_id() != locs.get(0).getLocation_id();
            }
        }

        return false;
    }

}
