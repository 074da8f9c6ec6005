package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A packing unit of a product: name, number of base units it holds (may be null) and whether it is
 * sold by scale.
 */
public class Packingunit extends SyncBase {

    private long product_id;
    private String name;
    private Double countofunits;
    private boolean scale;

    public Packingunit() {
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCountofunits() {
        return countofunits;
    }

    public void setCountofunits(Double countofunits) {
        this.countofunits = countofunits;
    }

    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }
}
