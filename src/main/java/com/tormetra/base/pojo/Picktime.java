/*
 * Picking time record for a crop holding a start time, an end time and a validtill limit, each a
 * primitive long that reads 0 until set. The setters store values as given and do not check that
 * starttime comes before endtime.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A picking time window of a crop (starttime to endtime), valid until validtill.
 */
public class Picktime extends SyncBase {

    private long crop_id;
    private long starttime;
    private long endtime;
    private long validtill;

    public Picktime() {
    }

    public long getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(long crop_id) {
        this.crop_id = crop_id;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getValidtill() {
        return validtill;
    }

    public void setValidtill(long validtill) {
        this.validtill = validtill;
    }
}
