/*
 * Planting record tying a variety to a field and a location, with a description and a validity
 * span from valid_from to valid_til. All ids and both bounds are primitive longs that read 0 until
 * set, and each setter stores its value without checks, including on the order of the two bounds.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A planting of a variety on a field at a location, valid from valid_from to valid_til.
 */
public class Planting extends SyncBase {

    /**
     * The description is the only field that can be null; the ids and bounds are primitives and
     * can never be null.
     */
    private String description;
    private long field_id;
    private long location_id;
    private long variety_id;
    private long valid_from;
    private long valid_til;

    public Planting() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getField_id() {
        return field_id;
    }

    public void setField_id(long field_id) {
        this.field_id = field_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getVariety_id() {
        return variety_id;
    }

    public void setVariety_id(long variety_id) {
        this.variety_id = variety_id;
    }

    public long getValid_from() {
        return valid_from;
    }

    public void setValid_from(long valid_from) {
        this.valid_from = valid_from;
    }

    public long getValid_til() {
        return valid_til;
    }

    public void setValid_til(long valid_til) {
        this.valid_til = valid_til;
    }
}
