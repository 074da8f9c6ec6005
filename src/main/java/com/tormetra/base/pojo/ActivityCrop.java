/*
 * Synced join row that links an activity id to a crop id, so an activity can be tied to several
 * crops. Both ids are primitive longs and read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a crop to an activity.
 */
public class ActivityCrop extends SyncBase {

    private long activity_id;
    private long crop_id;

    public ActivityCrop() {
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(long crop_id) {
        this.crop_id = crop_id;
    }
}
