/*
 * Wraps TimestationDao for callers and passes nearly every call straight through. Closing a time
 * record is the exception: after the update it reads the record back from the database and throws
 * if no end was stored.
 */
package com.tormetra.android.timestation.repository;

import com.tormetra.android.timestation.dao.TimestationDao;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Processingtypegroup;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class TimestationRepository {

    private TimestationDao timestationDao;

    public TimestationRepository(TimestationDao timestationDao) {

        this.timestationDao = timestationDao;
    }

    /**
     * Checks the DAO for null first, so a repository built with null reports false here instead of
     * throwing; the other methods would still throw NullPointerException.
     */
    public boolean isConnected() {

        return timestationDao != null && timestationDao.isConnected();
    }

    public PersonMobile getPersonMobile(String tag) {

        return timestationDao.getPersonMobile(tag);
    }

    public TimerecordRaw getLastIncompleteTimerecordRaw(String tag) {

        return timestationDao.getLastIncompleteTimerecordRaw(tag);
    }

    public void editTimerecordStart(long simpleProcessingId, String tag, long timestamp, long processingtypeId) {

        timestationDao.editTimerecordStart(simpleProcessingId, tag, timestamp, processingtypeId);
    }

    public void editTimerecordEnd(long simpleProcessingId, TimerecordRaw trr, long timestamp) {

        timestationDao.editTimerecordEnd(simpleProcessingId, trr, timestamp);
        // Reads the record again by id, because trr was already changed in memory and cannot show
        // whether the database update took effect.
        TimerecordRaw timerecordRaw = timestationDao.getTimerecordRaw(trr.getId());
        if(timerecordRaw == null || timerecordRaw.getEnd() == 0) {

            // A missing row or an end still at 0 means the end was not written, and this is
            // reported as an unchecked exception.
            throw new RuntimeException("editTimerecordEnd failed!");
        }
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {

        return timestationDao.getLastProcessingtypeActivation(simpleProcessingId);
    }

    public List<Processingtypegroup> getProcessingtypegroupsByLocationIdAndLanguageId(long locationId, long languageId) {

        return timestationDao.getProcessingtypegroupsByLocationIdAndLanguageId(locationId, languageId);
    }


    public List<Processingtype> getProcessingtypesByGroupIdAndLanguageId(long groupId, long languageId) {

        return timestationDao.getProcessingtypesByGroupIdAndLanguageId(groupId, languageId);
    }

    public Processingtype getProcessingtypeByIdAndLanguageId(long id, long languageId) {

        return timestationDao.getProcessingtypeByIdAndLanguageId(id, languageId);
    }
}
