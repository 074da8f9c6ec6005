/*
 * Link record assigning a processing type id to a processing type group id. Both are primitive
 * longs that read 0 until set, so an unset side cannot be told apart from an id of 0.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a processing type to a processing type group.
 */
public class ProcessingtypeProcessingtypegroup extends SyncBase {

    private long processingtype_id;
    private long processingtypegroup_id;

    public ProcessingtypeProcessingtypegroup() {
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getProcessingtypegroup_id() {
        return processingtypegroup_id;
    }

    public void setProcessingtypegroup_id(long processingtypegroup_id) {
        this.processingtypegroup_id = processingtypegroup_id;
    }
}
