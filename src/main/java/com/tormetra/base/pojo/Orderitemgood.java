/*
 * Ordered good record that only adds the id of its ordering, a long that reads 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A good of an ordering.
 */
public class Orderitemgood extends SyncBase {

    private long ordering_id;

    public Orderitemgood() {
    }

    public long getOrdering_id() {
        return ordering_id;
    }

    public void setOrdering_id(long ordering_id) {
        this.ordering_id = ordering_id;
    }
}
