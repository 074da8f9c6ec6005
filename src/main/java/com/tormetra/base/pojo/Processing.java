/*
 * Synced processing record holding the ids of its processing type, activity, creator, location,
 * start and end location tags and end type, plus its start and end times. Every field is a
 * primitive long, so unset values read 0 as the class comment says, and each setter stores its
 * value with no checks on ordering or on whether the ids exist. Processingprotocol repeats most of
 * these fields in its entries.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A synced processing: a piece of work of a processing type and activity at a location, by its
 * creator, from start to end (UTC millis), with the location tags it started and ended at. Fields
 * read 0 when unset.
 */
public class Processing extends SyncBase {

    private long processingtype_id;
    private long activity_id;
    private long creator_person_id;
    private long location_id;
    /**
     * Start and end tags are separate ids, so a processing can begin and end at different location
     * tags; either reads 0 when not recorded.
     */
    private long start_locationtag_id;
    private long end_locationtag_id;
    private long processingendtype_id;
    private long start;
    /**
     * Fields read 0 when unset, so computing end - start before end is set gives a negative value;
     * for example, start 1000 and end 0 yield -1000.
     */
    private long end;

    public Processing() {
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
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
