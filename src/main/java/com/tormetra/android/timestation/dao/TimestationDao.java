/*
 * Reads and writes time records in the local SQLite store through the helper from DAOBase. A scan
 * tag is resolved to a person; then either the newest open record for that person or tag is looked
 * up, or a new record is inserted holding the current processing type activation and the location.
 * Closing a record stamps its end and end activation. Lookups of processing type groups and types
 * run joins and localise labels for a language.
 */
package com.tormetra.android.timestation.dao;

import android.util.Log;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.Constants;
import com.tormetra.base.dao.DAOBase;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Processingtypegroup;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class TimestationDao extends DAOBase {

    private static final String LOGTAG = TimestationDao.class.getName();

    /**
     * 15 hours.
     */
    private long maxMillisBetweenTimerecordStartAndEnd = com.tormetra.android.timestation.Constants.MAX_MILLIS_BETWEEN_SCAN_START_AND_END;

    public TimestationDao(WiSQLiteOpenHelper sqlHelper) {

        super(sqlHelper);
    }

    public boolean isConnected() {

        return getSqlHelper() != null;
    }

    /**
     * Reads if incomplete timerecord is available or not.
     * @param tag tag of person
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(String tag) {

        // Records are matched by person_id when the tag belongs to a known person, and by the raw
        // tag otherwise; a null or empty tag leaves the clause unset and the method returns null.
        String whereClauseAttr = null;
        String[] whereArgs = new String[1];

        if(tag != null && !tag.isEmpty()) {

            PersonMobile pm = getPersonMobile(tag);
            if(pm != null) {

                whereClauseAttr = "person_id";
                whereArgs[0] = "" + pm.getId();
            }
            else {

                whereClauseAttr = "tag";
                whereArgs[0] = tag;
            }
        }

        if(whereClauseAttr != null) {

            String whereClause = whereClauseAttr + " = ?";
            // Only the record with the highest start is checked, so an older open record hidden
            // behind a newer closed one is never returned.
            TimerecordRaw trr = getSqlHelper().selectHighest(TimerecordRaw.class, "start", whereClause, whereArgs);

            // An end of 0 marks a record that is still open.
            if(trr != null && trr.getEnd() == 0) {

                long nowUtc = WitimestationDatetimeUtils.currentTimeMillisUTC();
                long diff = nowUtc - trr.getStart();
                // An open record whose start is more than maxMillisBetweenTimerecordStartAndEnd
                // before now is not returned, so the caller gets null as if nothing were open.
                if(diff <= maxMillisBetweenTimerecordStartAndEnd)
                return trr;
            }
        }

        return null;
    }

    /**
     * Edit end of given timerecord.
     * @param trr
     */
    public void editTimerecordEnd(long simpleProcessingId, TimerecordRaw trr, long timestamp) {

        // Without a matching activation, the end activation id on trr keeps whatever value it
        // already had.
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        if(pta != null) {

            trr.setEndprocessingtypeactivation_id(pta.getId());
        }

        trr.setEnd(timestamp);
        trr.setFinished(true);
        // Writes trr as passed in; the caller's object is changed in place.
        getSqlHelper().update(trr);
    }

    /**
     * Read refreshed timerecord (for example to check the edit end)
     * @param id
     */
    public TimerecordRaw getTimerecordRaw(long id) {

        return getSqlHelper().select(TimerecordRaw.class, id);
    }

    /**
     * Create new timerecord entry with given data.
     * @param simpleProcessingId
     * @param tag
     * @param timestamp
     */
    public void editTimerecordStart(long simpleProcessingId, String tag, long timestamp, long processingtypeId) {

        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        TimerecordRaw trr = new TimerecordRaw();
        if(pta != null) {

            trr.setProcessingtypeactivation_id(pta.getId());
        }
        trr.setProcessingtype_id(processingtypeId);
        // Gets 0 when no location row exists for the processing.
        trr.setLocation_id(getLocationId(simpleProcessingId));
        trr.setTag(tag);
        // The raw tag is kept on the record even when a person is found, so both columns are
        // filled.
        PersonMobile pm = getPersonMobile(tag);
        if(pm != null) {

            trr.setPerson_id(pm.getId());
        }
        trr.setStart(timestamp);
        // The new record gets its id from the helper's insertWithNextPositiveId.
        getSqlHelper().insertWithNextPositiveId(trr);
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {

        WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        // The activation must belong to this processing and have become active at the processing's
        // start; among those, the one with the highest activelast is returned.
        SimpleProcessing sp = sqlHelper.select(SimpleProcessing.class, simpleProcessingId);
        String wc = "processing_id = ? and activefrom = ?";
        String[] wa = new String[2];
        wa[0] = "" + sp.getId();
        wa[1] = "" + sp.getStart();
        return sqlHelper.selectHighest(ProcessingtypeActivation.class,"activelast",wc, wa);
    }

    public PersonMobile getPersonMobile(String tag) {

        // Several people can share a tag; the one with the highest synclog id wins, and on a tie
        // the first one listed stays. Returns null when no person has the tag.
        List<PersonMobile> personList = getSqlHelper().select(PersonMobile.class, "tag", "=", tag);
        PersonMobile p = null;

        if(personList != null && !personList.isEmpty()) {

            Log.d(LOGTAG, "FOUND " + personList.size());
            for(PersonMobile pE : personList) {

                Log.d(LOGTAG, " " + pE.getFirstname() + " " + pE.getLastname());
                if(p == null) {

                    p = pE;
                }
                else if(p.getSynclogId() < pE.getSynclogId()) {

                    Log.d(LOGTAG, " " + pE.getFirstname() + " " + pE.getLastname() + " IS NEWER THAN " + p.getFirstname() + " " + p.getLastname());
                    p = pE;
                }
            }
        }
        return p;
    }

    public List<Processingtypegroup> getProcessingtypegroupsByLocationIdAndLanguageId(long locationId, long languageId) {

        // The location id is passed as a bound argument, not built into the SQL text.
        StringBuilder wc = new StringBuilder();
        wc.append("select p.* from processingtypegroup p ");
        wc.append("join locationprocessingtypegroup lp on lp.processingtypegroup_id = p.id ");
        wc.append("where lp.location_id = ?");
        String[] wa = new String[] {""+locationId};

        return localizeLabel(getSqlHelper().rawSelect(Processingtypegroup.class, wc.toString(), wa), Constants.LANGRESOURCE.PROCESSINGTYPEGROUP_DESCRIPTION, languageId);
    }

    public List<Processingtype> getProcessingtypesByGroupIdAndLanguageId(long groupId, long languageId) {

        StringBuilder wc = new StringBuilder();
        wc.append("select p.* from processingtype p ");
        wc.append("join processingtypeprocessingtypegroup pg on pg.processingtype_id = p.id ");
        wc.append("where pg.processingtypegroup_id = ?");
        String[] wa = new String[] {""+groupId};

        return localizeLabel(getSqlHelper().rawSelect(Processingtype.class, wc.toString(), wa), Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION, languageId);
    }

    public Processingtype getProcessingtypeByIdAndLanguageId(long id, long languageId) {

        // The same label localisation is used for a single row as for the lists above.
        return localizeLabel(getSqlHelper().select(Processingtype.class, id), Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION, languageId);
    }

    private long getLocationId(long simpleProcessingId) {

        WiSQLiteOpenHelper sqlHelper = getSqlHelper();
        String ss[] = new String[] {""+simpleProcessingId};
        List<SimpleLocation> simpleLocations = sqlHelper.select(SimpleLocation.class, "processing_id = ?", ss);
        if(simpleLocations != null && !simpleLocations.isEmpty()) {

            // Only the first location row is used when a processing has several.
            return simpleLocations.get(0).getLocation_id();
        }

        return 0;
    }
}
