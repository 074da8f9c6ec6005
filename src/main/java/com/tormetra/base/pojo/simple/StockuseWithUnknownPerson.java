/*
 * Marks one stock use by its id alone. The id is a primitive long, so an instance built without
 * setStockuse_id refers to 0.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local stock use whose person is unknown.
 */
public class StockuseWithUnknownPerson extends IdentityBase {

    private long stockuse_id;

    public StockuseWithUnknownPerson() {
    }

    public long getStockuse_id() {
        return stockuse_id;
    }

    public void setStockuse_id(long stockuse_id) {
        this.stockuse_id = stockuse_id;
    }
}
