/*
 * Price record linking a packing unit id and a price category id to a unit price. Unlike the
 * prices in Preorderitem, unitprice is a primitive double, so it reads 0.0 when unset and can
 * never be null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The unit price of a packing unit in a price category.
 */
public class Price extends SyncBase {

    private long packingunit_id;
    private long pricecategory_id;
    private double unitprice;

    public Price() {
    }

    public long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    public long getPricecategory_id() {
        return pricecategory_id;
    }

    public void setPricecategory_id(long pricecategory_id) {
        this.pricecategory_id = pricecategory_id;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }
}
