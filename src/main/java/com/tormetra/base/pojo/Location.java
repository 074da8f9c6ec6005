/*
 * Plain data holder for a location: a description, the id of its location type, the id of a parent
 * location and an inactive flag. Each is read and written through its own getter and setter, which
 * store the value as given with no checks.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A location of a location type, possibly below a parent location (parent_id 0 for none).
 */
public class Location extends SyncBase {

    private String description;
    private long locationtype_id;
    /**
     * Per the class comment, 0 means no parent; a newly constructed Location reads 0 here, so it
     * starts with no parent until one is set.
     */
    private long parent_id;
    private boolean inactive;

    public Location() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLocationtype_id() {
        return locationtype_id;
    }

    public void setLocationtype_id(long locationtype_id) {
        this.locationtype_id = locationtype_id;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }
}
