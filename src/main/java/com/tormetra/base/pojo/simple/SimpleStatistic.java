/*
 * Stores one statistic value of a processing keyed by two strings, type and attribute, with a
 * whole-number slot and a decimal slot set and read through plain accessors.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local statistic value of a processing, by type and attribute (e.g. "TIMERECORD"/"present"), as
 * a whole number and a decimal number.
 */
public class SimpleStatistic extends IdentityBase {

    private long processing_id;
    private String type;
    private String attribute;
    /**
     * longvalue and floatvalue are independent: setting one leaves the other untouched, so a row
     * may carry both, and a slot that was never set reads 0 or 0.0.
     */
    private long longvalue;
    private double floatvalue;

    public SimpleStatistic() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public long getLongvalue() {
        return longvalue;
    }

    public void setLongvalue(long longvalue) {
        this.longvalue = longvalue;
    }

    public double getFloatvalue() {
        return floatvalue;
    }

    public void setFloatvalue(double floatvalue) {
        this.floatvalue = floatvalue;
    }
}
