package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The stored hash of a hash-protected record.
 */
public class Hash extends SyncBase {

    public Hash() {
    }
}
