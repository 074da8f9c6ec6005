package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A payment type (e.g. cash).
 */
public class Paymenttype extends SyncBase {

    public Paymenttype() {
    }
}
