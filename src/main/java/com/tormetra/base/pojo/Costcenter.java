/*
 * Synced cost centre record with no fields beyond those of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A cost centre.
 */
public class Costcenter extends SyncBase {

    public Costcenter() {
    }
}
