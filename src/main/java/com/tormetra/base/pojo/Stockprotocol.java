/*
 * Logs an entry for one stock, keyed by stock_id, together with an operation processing id. Both
 * are primitive longs that read 0 until set, so a missing id cannot be told apart from id 0.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A protocol entry of a stock.
 */
public class Stockprotocol extends SyncBase {

    private long operation_processing_id;
    private long stock_id;

    public Stockprotocol() {
    }

    public long getOperation_processing_id() {
        return operation_processing_id;
    }

    public void setOperation_processing_id(long operation_processing_id) {
        this.operation_processing_id = operation_processing_id;
    }

    public long getStock_id() {
        return stock_id;
    }

    public void setStock_id(long stock_id) {
        this.stock_id = stock_id;
    }
}
