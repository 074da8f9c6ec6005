/*
 * Has the same shape as the coupon: one product order reference added to SyncBase, read and
 * written through a plain getter and setter without checks.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Loyalty data of a product order.
 */
public class Productorderloyalty extends SyncBase {

    private long productorder_id;

    public Productorderloyalty() {
    }

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id = productorder_id;
    }
}
