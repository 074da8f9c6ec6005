/*
 * Link record pairing a processing part id with a stock use id; both ids are primitive longs that
 * read 0 until set, and the setters accept any value.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a stock use to a part of a processing.
 */
public class ProcessingpartStockuse extends SyncBase {

    private long processingpart_id;
    private long stockuse_id;

    public ProcessingpartStockuse() {
    }

    public long getProcessingpart_id() {
        return processingpart_id;
    }

    public void setProcessingpart_id(long processingpart_id) {
        this.processingpart_id = processingpart_id;
    }

    public long getStockuse_id() {
        return stockuse_id;
    }

    public void setStockuse_id(long stockuse_id) {
        this.stockuse_id = stockuse_id;
    }
}
