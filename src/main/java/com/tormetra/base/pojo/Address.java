/*
 * Synced address record with no fields beyond those of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An address.
 */
public class Address extends SyncBase {

    public Address() {
    }
}
