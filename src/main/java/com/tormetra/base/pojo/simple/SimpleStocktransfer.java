/*
 * Carries one stock transfer of a processing: the stock type id, a description string and two
 * status flags, all set and read through plain accessors.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local stock transfer of a stock type in a processing, with the localized stock type
 * description.
 */
public class SimpleStocktransfer extends IdentityBase {

    private long processing_id;
    private long stocktype_id;
    /**
     * This is stored next to stocktype_id with no link between them, so changing the id does not
     * update this text.
     */
    private String stocktype_description;
    /**
     * finished and booked are independent booleans, both false after construction. No setter
     * enforces an order between them, so booked can be true while finished is false.
     */
    private boolean finished;
    private boolean booked;

    public SimpleStocktransfer() {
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

    public String getStocktype_description() {
        return stocktype_description;
    }

    public void setStocktype_description(String stocktype_description) {
        this.stocktype_description = stocktype_description;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
