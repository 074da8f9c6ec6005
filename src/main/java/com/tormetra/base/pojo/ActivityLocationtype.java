/*
 * Synced join row that links an activity id to a location type id. Several rows with the same
 * activity_id tie that activity to several location types. Both ids read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a location type to an activity.
 */
public class ActivityLocationtype extends SyncBase {

    private long activity_id;
    private long locationtype_id;

    public ActivityLocationtype() {
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getLocationtype_id() {
        return locationtype_id;
    }

    public void setLocationtype_id(long locationtype_id) {
        this.locationtype_id = locationtype_id;
    }
}
