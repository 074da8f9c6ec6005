package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A type of transfer.
 */
public class Transfertype extends SyncBase {

    public Transfertype() {
    }
}
