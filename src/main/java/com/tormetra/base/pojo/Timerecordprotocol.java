/*
 * Captures a time record as a protocol entry on top of SyncBase. It holds the record's id, two
 * more time record ids, details of the operation (who, in which processing and when) and a flat
 * copy of the record's fields. Every field is a primitive or a string set through its own setter,
 * so later changes to the live record do not show up in an entry already filled.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A synced protocol entry of a time record: what was done to it (operation type "I", "U" or "E"),
 * by whom and when, with a copy of the record's values at that time.
 */
public class Timerecordprotocol extends SyncBase {

    private long timerecord_id;
    /**
     * pre_timerecord_id and post_timerecord_id are two further time record references beside
     * timerecord_id. As primitive longs they read 0 when unset, so "no record" and "record 0" look
     * the same here.
     */
    private long pre_timerecord_id;
    private long post_timerecord_id;
    /**
     * The operation code is held as a free String. The setter accepts any text, so codes other
     * than those listed in the class comment are not rejected here.
     */
    private String operationtype;
    private long operationtime;
    private long operation_person_id;
    private long operation_processing_id;
    private long protocoleventtype_id;
    /**
     * The start and end status type ids are two independent primitive ids. Each defaults to 0, and
     * nothing here ties one to the other.
     */
    private long start_timerecordstatustype_id;
    private long end_timerecordstatustype_id;
    private long processing_id;
    private long person_id;
    private long processingtype_id;
    private long costcenter_id;
    private long timerecordtype_id;
    /**
     * start and end share their names with TimerecordMobile, but copying from that class means
     * calling each setter by hand, e.g. setStart(record.getStart()). This class has no location_id
     * or endprocessing_id, so those two values of a TimerecordMobile are not carried into the
     * protocol entry. It does have a timerecordtype_id, status type ids and posted, which
     * TimerecordMobile lacks and which must be filled from elsewhere or left at 0.
     */
    private long start;
    private long end;
    private long posted;

    public Timerecordprotocol() {
    }

    public long getTimerecord_id() {
        return timerecord_id;
    }

    public void setTimerecord_id(long timerecord_id) {
        this.timerecord_id = timerecord_id;
    }

    public long getPre_timerecord_id() {
        return pre_timerecord_id;
    }

    public void setPre_timerecord_id(long pre_timerecord_id) {
        this.pre_timerecord_id = pre_timerecord_id;
    }

    public long getPost_timerecord_id() {
        return post_timerecord_id;
    }

    public void setPost_timerecord_id(long post_timerecord_id) {
        this.post_timerecord_id = post_timerecord_id;
    }

    public String getOperationtype() {
        return operationtype;
    }

    public void setOperationtype(String operationtype) {
        this.operationtype = operationtype;
    }

    public long getOperationtime() {
        return operationtime;
    }

    public void setOperationtime(long operationtime) {
        this.operationtime = operationtime;
    }

    public long getOperation_person_id() {
        return operation_person_id;
    }

    public void setOperation_person_id(long operation_person_id) {
        this.operation_person_id = operation_person_id;
    }

    public long getOperation_processing_id() {
        return operation_processing_id;
    }

    public void setOperation_processing_id(long operation_processing_id) {
        this.operation_processing_id = operation_processing_id;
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

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getCostcenter_id() {
        return costcenter_id;
    }

    public void setCostcenter_id(long costcenter_id) {
        this.costcenter_id = costcenter_id;
    }

    public long getTimerecordtype_id() {
        return timerecordtype_id;
    }

    public void setTimerecordtype_id(long timerecordtype_id) {
        this.timerecordtype_id = timerecordtype_id;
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

    public long getPosted() {
        return posted;
    }

    public void setPosted(long posted) {
        this.posted = posted;
    }
}
