package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A status of an ordered good.
 */
public class Orderitemstatus extends SyncBase {

    public Orderitemstatus() {
    }
}
