/*
 * Records start and end stamps for a scanned tag in a local SQLite store. editTimerecord looks for
 * the newest still-open record of the tag and either closes it with the current UTC time or
 * inserts a new one. The open record is matched by person id when a person owns the tag, otherwise
 * by the raw tag. Both paths attach the newest processing-type activation of the given processing,
 * and new records also get its location and person. Every query goes through the helper passed to
 * the constructor, and isConnected only checks that it is not null.
 */
package com.tormetra.android.timestation;

import android.util.Log;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class TimestationDao {

    private static final String LOGTAG = TimestationDao.class.getName();

    /**
     * Wenn zum übergebenen Ausweis ein noch unbeendeter Zeitstempel existiert, wird der Endzeitstempel gesetzt,
     * ansonsten wird ein neuer Zeitstempel angelegt.
     * @param tag übergebener Ausweis (z.B. mithilfe einer RFID-Karte)
     */
    public boolean editTimerecord(long simpleProcessingId, String tag) throws Exception {
        // Returns false after a successful close and true after a new start; if the re-read record
        // still has end 0, it throws instead.
        TimerecordRaw lastIncRec = getLastIncompleteTimerecordRaw(tag);
        if(lastIncRec != null) {
            editTimerecordEnd(simpleProcessingId, lastIncRec, WitimestationDatetimeUtils.currentTimeMillisUTC());
            // Re-reads the row by id so the check sees what update stored rather than the
            // in-memory object.
            TimerecordRaw lastRecHasEnd = sqlHelper.select(TimerecordRaw.class, lastIncRec.getId());
            if(lastRecHasEnd != null && lastRecHasEnd.getEnd() != 0) {
                return false;
            }
            throw new RuntimeException("editTimerecordEnd failed!");
        } else {
            editTimerecordStart(simpleProcessingId, tag, WitimestationDatetimeUtils.currentTimeMillisUTC());
            return true;
        }
    }

    private WiSQLiteOpenHelper sqlHelper = null;
    /**
     * Open records older than this (15 hours) are no longer treated as open.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = Constants.MAX_MILLIS_BETWEEN_SCAN_START_AND_END;

    public TimestationDao(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    public boolean isConnected() {
        return sqlHelper != null;
    }

    private TimerecordRaw getLastIncompleteTimerecordRaw(String tag){
        String whereClauseAttr = null;
        String[] whereClauseArgs = new String[1];
        // A null or empty tag leaves whereClauseAttr null, so no query runs and null is returned,
        // which makes editTimerecord start a new record.
        if(tag != null && !tag.isEmpty()){
            PersonMobile person = getPersonMobile(tag);
            if(person != null) {
                whereClauseAttr = "person_id";
                whereClauseArgs[0] = person.getId() + "";
            } else {
                whereClauseAttr = "tag";
                whereClauseArgs[0] = tag;
            }
        }
        if(whereClauseAttr != null) {
            String whereClause = whereClauseAttr + " = ?";
            // Only the record with the highest start is checked, so an older open record behind a
            // newer closed one is not returned.
            TimerecordRaw timerecord = sqlHelper.selectHighest(TimerecordRaw.class, "start", whereClause, whereClauseArgs);
            if (timerecord != null && timerecord.getEnd() == 0) {

                long nowUtc = WitimestationDatetimeUtils.currentTimeMillisUTC();
                long diff = nowUtc - timerecord.getStart();

                // Example: with a 15-hour limit, a record opened 16 hours ago is skipped, so the
                // next scan starts a new record and the old one stays with end 0.
                if(diff <= maxMillisBetweenTimerecordStartAndEnd) {
                    return timerecord;
                }

            }
        }
        return null;
    }

    private void editTimerecordEnd(long simpleProcessingId, TimerecordRaw timerecord, long timerecordEnd) {
        ProcessingtypeActivation endptA = getLastProcessingtypeActivation(simpleProcessingId);
        if(endptA != null) {
            timerecord.setEndprocessingtypeactivation_id(endptA.getId());
        }
        // An end of 0 is what marks a record as open in this class, so a nonzero time here closes
        // it.
        timerecord.setEnd(timerecordEnd);
        timerecord.setFinished(true);
        sqlHelper.update(timerecord);
    }

    private TimerecordRaw editTimerecordStart(long simpleProcessingId, String tag, long timerecordStart){
        ProcessingtypeActivation startptA = getLastProcessingtypeActivation(simpleProcessingId);
        TimerecordRaw timerecord = new TimerecordRaw();
        if(startptA != null) {
            timerecord.setProcessingtypeactivation_id(startptA.getId());
        }
        long locationId = getLocationId(simpleProcessingId);
        timerecord.setLocation_id(locationId);
        timerecord.setTag(tag);
        // The person is looked up again by tag, so the stored person is the newest owner of the
        // tag at scan time.
        PersonMobile person = getPersonMobile(tag);

        if(person != null) {
          timerecord.setPerson_id(person.getId());
        }
        timerecord.setStart(timerecordStart);
        sqlHelper.insertWithNextPositiveId(timerecord);
        return timerecord;
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {
        // The processing row must exist, since its id and start are read without a null check;
        // only activations whose activefrom equals that start count, and the one with the highest
        // activelast wins.
        SimpleProcessing ep = sqlHelper.select(SimpleProcessing.class, simpleProcessingId);
        String whereClause = "processing_id = ? and activefrom = ?";
        String[] whereClauseArgs = new String[] {ep.getId() + "", ep.getStart() + ""};
        ProcessingtypeActivation lastActivation = sqlHelper.selectHighest(ProcessingtypeActivation.class, "activelast", whereClause, whereClauseArgs);
        return lastActivation;
    }

    public PersonMobile getPersonMobile(String tag) {
        List<PersonMobile> list =  sqlHelper.select(PersonMobile.class, "tag", "=", tag);
        if(list != null && !list.isEmpty()) {
            PersonMobile newest = null;
            Log.d(LOGTAG, "FOUND " + list.size());
            for(PersonMobile p : list) {
                Log.d(LOGTAG, " " + p.getFirstname() + " " + p.getLastname());
                // Several persons may share a tag; the highest synclog id wins and ties keep the
                // earlier entry, e.g. ids 4, 9, 9 give the first 9.
                if(newest == null) {
                    newest = p;
                } else if(newest.getSynclogId() < p.getSynclogId()) {
                    Log.d(LOGTAG, " " + p.getFirstname() + " " + p.getLastname() + " IS NEWER THAN " + newest.getFirstname() + " " + newest.getLastname());
                    newest = p;
                }
            }
            return newest;
        } else {
            return null;
        }
    }

    private long getLocationId(long processingId) {
        List<SimpleLocation> locationActivations = sqlHelper.select(SimpleLocation.class, "processing_id = ?", new String[] {processingId + ""});
        if(locationActivations != null && !locationActivations.isEmpty()) {
            // Only the first matching location row is used, and 0 is stored as the location when
            // none matches.
            return locationActivations.get(0).getLocation_id();
        }
        return 0;
    }

}
