/*
 * Holds one raw time record: the person by id, tag or barcode, the processing and location, the
 * start and end times, and four status flags. The setters store values as given, and no setter
 * checks one flag against another or against end. Each link to another record is a primitive long,
 * so an unset link reads as 0.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local, unsynced clock-in/clock-out of a person by tag or barcode. end 0 means open. The booked
 * flags tell whether start and end went into the synced TimerecordMobile (timerecordmobile_id);
 * remote records came from the server.
 */
public class TimerecordRaw extends IdentityBase {

    /**
     * This is 0 after construction. Setting startbooked or endbooked does not fill it, so this
     * link has to be set separately.
     */
    private long timerecordmobile_id;
    private long person_id;
    /**
     * tag and barcode are nullable strings independent of person_id, and nothing here requires any
     * one of the three to be set.
     */
    private String tag;
    private String barcode;
    private long processing_id;
    private long processingtype_id;
    /**
     * The start and end activation links are set separately, so a record can carry a start
     * activation while its end link is still 0.
     */
    private long processingtypeactivation_id;
    private long endprocessingtypeactivation_id;
    private long location_id;
    /**
     * Nothing checks that end is at or after start, and end stays 0 until setEnd is called.
     */
    private long start;
    private long end;
    /**
     * Each booked flag is set on its own, so a record can be start-booked without being
     * end-booked, for example while end is still 0.
     */
    private boolean startbooked;
    private boolean endbooked;
    /**
     * finished is separate from end: setting end does not set finished, and setFinished(true) does
     * not touch end.
     */
    private boolean finished;
    /**
     * This is false by default, so a record built with the no-argument constructor is not marked
     * remote.
     */
    private boolean remoterecord;

    public TimerecordRaw() {
    }

    public long getTimerecordmobile_id() {
        return timerecordmobile_id;
    }

    public void setTimerecordmobile_id(long timerecordmobile_id) {
        this.timerecordmobile_id = timerecordmobile_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getProcessingtypeactivation_id() {
        return processingtypeactivation_id;
    }

    public void setProcessingtypeactivation_id(long processingtypeactivation_id) {
        this.processingtypeactivation_id = processingtypeactivation_id;
    }

    public long getEndprocessingtypeactivation_id() {
        return endprocessingtypeactivation_id;
    }

    public void setEndprocessingtypeactivation_id(long endprocessingtypeactivation_id) {
        this.endprocessingtypeactivation_id = endprocessingtypeactivation_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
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

    public boolean isStartbooked() {
        return startbooked;
    }

    public void setStartbooked(boolean startbooked) {
        this.startbooked = startbooked;
    }

    public boolean isEndbooked() {
        return endbooked;
    }

    public void setEndbooked(boolean endbooked) {
        this.endbooked = endbooked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isRemoterecord() {
        return remoterecord;
    }

    public void setRemoterecord(boolean remoterecord) {
        this.remoterecord = remoterecord;
    }
}
