/*
 * Records that a stock type becomes active for a processing from a point in time, and whether it
 * is weighed, using plain accessors without validation.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local activation of a stock type in a processing from activefrom on, weighed or counted.
 */
public class StocktypeActivation extends IdentityBase {

    private long processing_id;
    private long stocktype_id;
    /**
     * This primitive long is 0 until set, and its unit is whatever the caller passes. Nothing
     * compares it against other activations of the same stock type.
     */
    private long activefrom;
    /**
     * This is false by default, so a new activation is counted rather than weighed until
     * setWeighing(true) is called.
     */
    private boolean weighing;

    public StocktypeActivation() {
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

    public long getActivefrom() {
        return activefrom;
    }

    public void setActivefrom(long activefrom) {
        this.activefrom = activefrom;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }
}
