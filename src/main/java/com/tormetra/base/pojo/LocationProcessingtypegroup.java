/*
 * Link record pairing a location id with a processing type group id; both are plain longs that
 * read 0 until set, and nothing here checks that either id exists.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a processing type group to a location.
 */
public class LocationProcessingtypegroup extends SyncBase {

    private long location_id;
    private long processingtypegroup_id;

    public LocationProcessingtypegroup() {
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getProcessingtypegroup_id() {
        return processingtypegroup_id;
    }

    public void setProcessingtypegroup_id(long processingtypegroup_id) {
        this.processingtypegroup_id = processingtypegroup_id;
    }
}
