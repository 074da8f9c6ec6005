/*
 * Gives a stock type a description string and a numeric weight on top of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A stock type with its localized description and unit weight.
 */
public class Stocktype extends SyncBase {

    private String description;
    /**
     * The weight is stored as a double with no unit conversion, rounding or range check. It starts
     * at 0.0 and the setter accepts any value, including negative ones.
     */
    private double weight;

    public Stocktype() {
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
}
