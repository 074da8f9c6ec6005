/*
 * Records a break on top of IdentityBase. Its first four fields mirror those of SimpleAmount, but
 * it holds a single breaktime instead of any scan, location or weight data.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local break of a person (by tag or barcode) in a processing at breaktime (UTC millis).
 */
public class SimpleBreak extends IdentityBase {

    private long processing_id;
    private long person_id;
    /**
     * Both tag and barcode may be filled, and each starts null. Nothing here decides which one
     * identifies the person.
     */
    private String tag;
    private String barcode;
    /**
     * breaktime is a primitive long, so an unset break reads 0, the epoch instant, rather than
     * null. Callers must treat 0 as "no time".
     */
    private long breaktime;

    public SimpleBreak() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getBreaktime() {
        return breaktime;
    }

    public void setBreaktime(long breaktime) {
        this.breaktime = breaktime;
    }
}
