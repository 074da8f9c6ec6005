/*
 * Synced join row that links an activity id to a processing type id. Several rows with the same
 * activity_id give one activity several processing types. Both ids read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a processing type to an activity.
 */
public class ActivityProcessingtype extends SyncBase {

    private long activity_id;
    private long processingtype_id;

    public ActivityProcessingtype() {
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }
}
