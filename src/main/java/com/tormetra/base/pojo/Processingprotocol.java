/*
 * Protocol entry recording one operation on a processing: which processing it was, the operation
 * type, when it happened and who performed it. These are followed by a copy of the processing's
 * creator, location, location tags, end type and start and end times. The copied fields mirror
 * those in Processing, but processingtype_id and activity_id are not among them. All ids and times
 * are primitive longs that read 0 when unset, and only operationtype can be null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A synced protocol entry of a processing: operation type ("I", "U" or "E"), operator and time,
 * with a copy of the processing's values.
 */
public class Processingprotocol extends SyncBase {

    private long processing_id;
    /**
     * Per the class comment this is one of "I", "U" or "E"; the setter stores any string,
     * including null, without checking it against those values.
     */
    private String operationtype;
    /**
     * The operation time is a primitive long, so an entry whose time was never set reads 0.
     */
    private long operationtime;
    private long operation_person_id;
    /**
     * This id is separate from processing_id; nothing here requires the two to be equal or to
     * differ.
     */
    private long operation_processing_id;
    private long protocoleventtype_id;
    /**
     * From here down, the fields hold the processing's values as they were copied into this entry,
     * so they can differ from the current state of the Processing record.
     */
    private long creator_person_id;
    private long location_id;
    private long start_locationtag_id;
    private long end_locationtag_id;
    private long processingendtype_id;
    private long start;
    private long end;

    public Processingprotocol() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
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

    public long getCreator_person_id() {
        return creator_person_id;
    }

    public void setCreator_person_id(long creator_person_id) {
        this.creator_person_id = creator_person_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getStart_locationtag_id() {
        return start_locationtag_id;
    }

    public void setStart_locationtag_id(long start_locationtag_id) {
        this.start_locationtag_id = start_locationtag_id;
    }

    public long getEnd_locationtag_id() {
        return end_locationtag_id;
    }

    public void setEnd_locationtag_id(long end_locationtag_id) {
        this.end_locationtag_id = end_locationtag_id;
    }

    public long getProcessingendtype_id() {
        return processingendtype_id;
    }

    public void setProcessingendtype_id(long processingendtype_id) {
        this.processingendtype_id = processingendtype_id;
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
