/*
 * Part of a planting, given by the planting id and an index range from indexfrom to indexto, all
 * primitive longs that read 0 until set; the setters accept any pair, including indexfrom above
 * indexto.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A part of a planting, covering the item indexes indexfrom to indexto.
 */
public class Plantingpart extends SyncBase {

    private long planting_id;
    private long indexfrom;
    private long indexto;

    public Plantingpart() {
    }

    public long getPlanting_id() {
        return planting_id;
    }

    public void setPlanting_id(long planting_id) {
        this.planting_id = planting_id;
    }

    public long getIndexfrom() {
        return indexfrom;
    }

    public void setIndexfrom(long indexfrom) {
        this.indexfrom = indexfrom;
    }

    public long getIndexto() {
        return indexto;
    }

    public void setIndexto(long indexto) {
        this.indexto = indexto;
    }
}
