package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An ordering of goods.
 */
public class Ordering extends SyncBase {

    public Ordering() {
    }
}
