package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A type of ordering.
 */
public class Ordertype extends SyncBase {

    public Ordertype() {
    }
}
