/*
 * Reads and writes raw time records through the shared helper. It can find a person's still-open
 * record and collect local records since a given moment, optionally limited to a set of processing
 * type activations. Inserts use the helper's next positive id, and queries pass placeholder where
 * clauses with string arguments.
 */
package com.tormetra.base.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.List;

    public class TimerecordDAO extends DAOBase {
	
	public TimerecordDAO(WiSQLiteOpenHelper sqlHelper){
		super(sqlHelper);
	}

    public TimerecordRaw getTimerecordRaw(long id){
        return getSqlHelper().select(TimerecordRaw.class, id);
    }

    public TimerecordMobile getTimerecordMobile(long id){
        return getSqlHelper().select(TimerecordMobile.class, id);
    }

    public PersonMobile getPersonMobile(long id){
        return getSqlHelper().select(PersonMobile.class, id);
    }

    /**
     * Only the record the helper ranks highest by start for the person is checked. It counts as
     * incomplete when its end is 0 and it started no more than the given span ago; otherwise null
     * is returned. Example: start 1000, now 5000 and span 3600 give a diff of 4000, so the result
     * is null.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(long personId, long maxMillisBetweenTimerecordStartAndEnd){
        TimerecordRaw trr = null;
        String whereClause = "person_id = ?";
        String[] whereArgs = new String[] { "" + personId };
        trr = getSqlHelper().selectHighest(TimerecordRaw.class,"start",whereClause,whereArgs);
        if(trr != null && trr.getEnd() == 0){
            long nowUtc = DatetimeUtils.currentTimeMillisUTC();
            long diff = nowUtc - trr.getStart();
            if(diff <= maxMillisBetweenTimerecordStartAndEnd){
                return trr;
            }
        }
        return null;
    }

    public List<TimerecordRaw> getTimerecordRaws(List<ProcessingtypeActivation> ptas, long startSince){
        List<TimerecordRaw> list = null;
        String whereClause, wcp;
        String[] whereArgs;
        // Null or empty activations mean no filter on activation, so only start and remoterecord 0
        // constrain the rows.
        if(ptas == null || ptas.isEmpty()){
            wcp = "start >= ? AND remoterecord = ?";
            whereArgs = new String[] {"" + startSince, "0"};
            whereClause = wcp;
        }
        else{
            StringBuilder sb = new StringBuilder();
            // Adds one placeholder per activation after the two fixed arguments; e.g. ids 4 and 9
            // with startSince 1000 give IN (?,?) and the arguments "1000", "0", "4", "9".
            whereArgs = new String[2 + ptas.size()];
            sb.append("start >= ? AND remoterecord = ? AND processingtypeactivation_id IN (");
            whereArgs[0] = "" + startSince;
            whereArgs[1] = "0";
            int i = 2;
            boolean first = true;
            for(ProcessingtypeActivation pta : ptas){
                if(!first){
                    sb.append(",");
                }
                sb.append("?");
                whereArgs[i] = "" + pta.getId();
                i++;
                first = false;
            }
            sb.append(")");
            whereClause = sb.toString();
        }
        list = getSqlHelper().select(TimerecordRaw.class,whereClause,whereArgs);
        return list;
    }

    public void insert(TimerecordRaw trr){
        getSqlHelper().insertWithNextPositiveId(trr);
    }

    public void update(TimerecordRaw trr) {
        getSqlHelper().update(trr);
    }

    public void insert(TimerecordRawStatus trrStatus) {
        getSqlHelper().insertWithNextPositiveId(trrStatus);
    }
}
