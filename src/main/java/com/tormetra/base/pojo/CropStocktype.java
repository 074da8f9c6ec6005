/*
 * Synced join row that links a crop id to a stock type id. Several rows with the same crop_id tie
 * that crop to several stock types. Both ids read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a stock type to a crop.
 */
public class CropStocktype extends SyncBase {

    private long crop_id;
    private long stocktype_id;

    public CropStocktype() {
    }

    public long getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(long crop_id) {
        this.crop_id = crop_id;
    }

    public long getStocktype_id() {
        return stocktype_id;
    }

    public void setStocktype_id(long stocktype_id) {
        this.stocktype_id = stocktype_id;
    }
}
