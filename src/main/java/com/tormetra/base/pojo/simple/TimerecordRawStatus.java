/*
 * Describes one status event of a raw time record through ids: the record it concerns, an event
 * type, start and end status types, and the raw records before and after it. It also holds an
 * operation time and a booked flag. All values are stored as given by plain accessors, and no
 * method checks them against each other.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local status event of a raw time record (status types before and after, the linked raw records
 * before and after, operation time). booked is set once it went into a Timerecordprotocol.
 */
public class TimerecordRawStatus extends IdentityBase {

    private long timerecordraw_id;
    private long protocoleventtype_id;
    /**
     * The start and end status type ids are independent fields, and nothing here requires them to
     * differ.
     */
    private long start_timerecordstatustype_id;
    private long end_timerecordstatustype_id;
    /**
     * The pre and post links are primitive longs, so a missing neighbouring record reads as 0.
     * Nothing stops either link from equalling timerecordraw_id.
     */
    private long pre_timerecordraw_id;
    private long post_timerecordraw_id;
    private long operationtime;
    /**
     * This is false after construction, and nothing in the class sets it, so it becomes true only
     * through setBooked(true).
     */
    private boolean booked;

    public TimerecordRawStatus() {
    }

    public long getTimerecordraw_id() {
        return timerecordraw_id;
    }

    public void setTimerecordraw_id(long timerecordraw_id) {
        this.timerecordraw_id = timerecordraw_id;
    }

    public long getProtocoleventtype_id() {
        return protocoleventtype_id;
    }

    public void setProtocoleventtype_id(long protocoleventtype_id) {
        this.protocoleventtype_id = protocoleventtype_id;
    }

    public long getStart_timerecordstatustype_id() {
        return start_timerecordstatustype_id;
    }

    public void setStart_timerecordstatustype_id(long start_timerecordstatustype_id) {
        this.start_timerecordstatustype_id = start_timerecordstatustype_id;
    }

    public long getEnd_timerecordstatustype_id() {
        return end_timerecordstatustype_id;
    }

    public void setEnd_timerecordstatustype_id(long end_timerecordstatustype_id) {
        this.end_timerecordstatustype_id = end_timerecordstatustype_id;
    }

    public long getPre_timerecordraw_id() {
        return pre_timerecordraw_id;
    }

    public void setPre_timerecordraw_id(long pre_timerecordraw_id) {
        this.pre_timerecordraw_id = pre_timerecordraw_id;
    }

    public long getPost_timerecordraw_id() {
        return post_timerecordraw_id;
    }

    public void setPost_timerecordraw_id(long post_timerecordraw_id) {
        this.post_timerecordraw_id = post_timerecordraw_id;
    }

    public long getOperationtime() {
        return operationtime;
    }

    public void setOperationtime(long operationtime) {
        this.operationtime = operationtime;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
