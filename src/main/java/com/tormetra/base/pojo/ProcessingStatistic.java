/*
 * Statistic record for processings at a location by a creator from a start time. It carries a
 * count of harvest time records, a piece count and a weight total. The counts are primitive longs
 * and the weight is a primitive double, so all of them read zero until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Counts of a processing at a location: harvest time records, pieces and weight.
 */
public class ProcessingStatistic extends SyncBase {

    private long location_id;
    private long creator_person_id;
    /**
     * The start time is a primitive long and reads 0 when unset.
     */
    private long start;
    private long timerecord_ptype_harvest_count;
    private long piece_count;
    /**
     * A double rather than a long, so weights keep their fractional part, for example 2.5 rather
     * than 2.
     */
    private double weight_count;

    public ProcessingStatistic() {
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getCreator_person_id() {
        return creator_person_id;
    }

    public void setCreator_person_id(long creator_person_id) {
        this.creator_person_id = creator_person_id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getTimerecord_ptype_harvest_count() {
        return timerecord_ptype_harvest_count;
    }

    public void setTimerecord_ptype_harvest_count(long timerecord_ptype_harvest_count) {
        this.timerecord_ptype_harvest_count = timerecord_ptype_harvest_count;
    }

    public long getPiece_count() {
        return piece_count;
    }

    public void setPiece_count(long piece_count) {
        this.piece_count = piece_count;
    }

    public double getWeight_count() {
        return weight_count;
    }

    public void setWeight_count(double weight_count) {
        this.weight_count = weight_count;
    }
}
