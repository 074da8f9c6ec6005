/*
 * Declares no fields or methods of its own beyond an empty constructor, so all of its state is
 * inherited from SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A workflow.
 */
public class Workflow extends SyncBase {

    public Workflow() {
    }
}
