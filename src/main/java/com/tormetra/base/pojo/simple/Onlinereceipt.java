/*
 * Links a receipt to one product order id. It extends IdentityBase, whereas the classes in the
 * base pojo package extend SyncBase.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local online receipt of a product order.
 */
public class Onlinereceipt extends IdentityBase {

    private long productorder_id;

    public Onlinereceipt() {
    }

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id = productorder_id;
    }
}
