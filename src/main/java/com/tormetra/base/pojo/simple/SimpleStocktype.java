/*
 * Holds one stock type as chosen for a processing, with its description, a weight and a weighing
 * flag, through plain accessors with no checks.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local stock type chosen for a processing, with its localized description and weight.
 */
public class SimpleStocktype extends IdentityBase {

    private long processing_id;
    private long stocktype_id;
    private String description;
    /**
     * This double is stored as given and is 0.0 until set. The setter does not look at weighing,
     * so a weight may be present whether that flag is true or false.
     */
    private double weight;
    /**
     * This is false after construction.
     */
    private boolean weighing;

    public SimpleStocktype() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getStocktype_id() {
        return stocktype_id;
    }

    public void setStocktype_id(long stocktype_id) {
        this.stocktype_id = stocktype_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }
}
