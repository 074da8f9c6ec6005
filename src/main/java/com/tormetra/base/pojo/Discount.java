/*
 * Synced discount record with no fields beyond those of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A discount.
 */
public class Discount extends SyncBase {

    public Discount() {
    }
}
