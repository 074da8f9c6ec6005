/*
 * Synced record of goods issued. It holds the packing unit issued, the discount applied and the
 * person who created the issue, all as ids.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An issue of goods of a packing unit, possibly discounted, by its creator.
 */
public class Goodsissue extends SyncBase {

    private long packingunit_id;
    /**
     * A primitive long, so it cannot be null and reads 0 when no discount was set.
     */
    private long discount_id;
    private long creator_person_id;

    public Goodsissue() {
    }

    public long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    public long getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(long discount_id) {
        this.discount_id = discount_id;
    }

    public long getCreator_person_id() {
        return creator_person_id;
    }

    public void setCreator_person_id(long creator_person_id) {
        this.creator_person_id = creator_person_id;
    }
}
