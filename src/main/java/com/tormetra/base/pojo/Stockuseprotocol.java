/*
 * Logs an entry for one stock use, with three ids: the operation processing, the stock and the
 * stock use. Unlike Stockprotocol it names the stock use as well as its stock. Nothing here checks
 * that the stock use belongs to that stock, and all three ids read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A protocol entry of a stock use.
 */
public class Stockuseprotocol extends SyncBase {

    private long operation_processing_id;
    private long stock_id;
    private long stockuse_id;

    public Stockuseprotocol() {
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

    public long getStockuse_id() {
        return stockuse_id;
    }

    public void setStockuse_id(long stockuse_id) {
        this.stockuse_id = stockuse_id;
    }
}
