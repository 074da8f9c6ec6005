/*
 * Part of a processing, carrying only the id of its processing as a primitive long that reads 0
 * until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A part of a processing.
 */
public class Processingpart extends SyncBase {

    private long processing_id;

    public Processingpart() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }
}
