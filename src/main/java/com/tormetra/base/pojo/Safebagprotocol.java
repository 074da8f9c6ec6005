package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A protocol entry of a safe bag.
 */
public class Safebagprotocol extends SyncBase {

    public Safebagprotocol() {
    }
}
