/*
 * Synced harvest period of one planting, found through planting_id. Its start and end are kept as
 * plain long values.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A harvest period of a planting, from periodfrom to periodtil.
 */
public class Harvestperiod extends SyncBase {

    private long planting_id;
    /**
     * The class does not check that periodfrom lies before periodtil. Any order the data brings is
     * kept as it is.
     */
    private long periodfrom;
    private long periodtil;

    public Harvestperiod() {
    }

    public long getPlanting_id() {
        return planting_id;
    }

    public void setPlanting_id(long planting_id) {
        this.planting_id = planting_id;
    }

    public long getPeriodfrom() {
        return periodfrom;
    }

    public void setPeriodfrom(long periodfrom) {
        this.periodfrom = periodfrom;
    }

    public long getPeriodtil() {
        return periodtil;
    }

    public void setPeriodtil(long periodtil) {
        this.periodtil = periodtil;
    }
}
