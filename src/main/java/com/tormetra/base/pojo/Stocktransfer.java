/*
 * Ties a stock transfer to one processing id on top of SyncBase. The id is a primitive long and
 * reads 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A transfer of stock within a processing.
 */
public class Stocktransfer extends SyncBase {

    private long processing_id;

    public Stocktransfer() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }
}
