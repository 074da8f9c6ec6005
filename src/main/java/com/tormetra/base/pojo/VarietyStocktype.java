/*
 * Acts as a join object holding one variety id and one stock type id. Several instances with the
 * same variety give that variety several stock types, and nothing here prevents duplicate pairs.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a stock type to a variety.
 */
public class VarietyStocktype extends SyncBase {

    private long variety_id;
    private long stocktype_id;

    public VarietyStocktype() {
    }

    public long getVariety_id() {
        return variety_id;
    }

    public void setVariety_id(long variety_id) {
        this.variety_id = variety_id;
    }

    public long getStocktype_id() {
        return stocktype_id;
    }

    public void setStocktype_id(long stocktype_id) {
        this.stocktype_id = stocktype_id;
    }
}
