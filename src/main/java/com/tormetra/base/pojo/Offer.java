package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An offer for a product.
 */
public class Offer extends SyncBase {

    public Offer() {
    }
}
