/*
 * Attaches an item to one workflow through workflow_id, on top of SyncBase. The id reads 0 until
 * it is set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An item of a workflow.
 */
public class Workflowitem extends SyncBase {

    private long workflow_id;

    public Workflowitem() {
    }

    public long getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(long workflow_id) {
        this.workflow_id = workflow_id;
    }
}
