/*
 * Keeps three primitive longs for one harvest entry, read and written only through plain accessors
 * with no checks or conversion.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local record of when the item at index idx of a planting was harvested.
 */
public class SimplePlantingpartItemHistory extends IdentityBase {

    private long planting_id;
    private long idx;
    /**
     * This is a primitive long, so a time that was never set reads as 0. The unit is whatever the
     * caller passes to the setter.
     */
    private long harvestdatetime;

    public SimplePlantingpartItemHistory() {
    }

    public long getPlanting_id() {
        return planting_id;
    }

    public void setPlanting_id(long planting_id) {
        this.planting_id = planting_id;
    }

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public long getHarvestdatetime() {
        return harvestdatetime;
    }

    public void setHarvestdatetime(long harvestdatetime) {
        this.harvestdatetime = harvestdatetime;
    }
}
