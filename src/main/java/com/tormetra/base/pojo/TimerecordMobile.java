/*
 * Holds one person's time record on top of SyncBase: a set of foreign ids plus a start and an end
 * time. Each value goes in through its own setter with no checks, so the caller is responsible for
 * keeping the fields consistent.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A synced time record of a person: start and end (UTC millis, end 0 while open), the processing it
 * was started and ended in, processing type, location and cost centre.
 */
public class TimerecordMobile extends SyncBase {

    private long person_id;
    private long processing_id;
    /**
     * This is a separate field from processing_id, so the processing in which a record ends can
     * differ from the one in which it started. Both read 0 until set.
     */
    private long endprocessing_id;
    private long processingtype_id;
    private long location_id;
    private long costcenter_id;
    /**
     * Both times are primitive longs, so an unset time reads 0, and neither setter checks the
     * order of start and end. A duration is end minus start: start 1000 and end 4600 give 3600 ms.
     * While end is still 0 that difference is negative, so check whether the record is open before
     * computing it.
     */
    private long start;
    private long end;

    public TimerecordMobile() {
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getEndprocessing_id() {
        return endprocessing_id;
    }

    public void setEndprocessing_id(long endprocessing_id) {
        this.endprocessing_id = endprocessing_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getCostcenter_id() {
        return costcenter_id;
    }

    public void setCostcenter_id(long costcenter_id) {
        this.costcenter_id = costcenter_id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
