/*
 * Holds one product order reference on top of SyncBase. The public no-argument constructor leaves
 * productorder_id at 0 until it is set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A coupon of a product order.
 */
public class Productordercoupon extends SyncBase {

    private long productorder_id;

    public Productordercoupon() {
    }

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id = productorder_id;
    }
}
