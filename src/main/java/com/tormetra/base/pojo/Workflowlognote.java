/*
 * Attaches a note to one workflow log entry through workflowlog_id, a primitive long that reads 0
 * until setWorkflowlog_id is called.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A note on a workflow log entry.
 */
public class Workflowlognote extends SyncBase {

    private long workflowlog_id;

    public Workflowlognote() {
    }

    public long getWorkflowlog_id() {
        return workflowlog_id;
    }

    public void setWorkflowlog_id(long workflowlog_id) {
        this.workflowlog_id = workflowlog_id;
    }
}
