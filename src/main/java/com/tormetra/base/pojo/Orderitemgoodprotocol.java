package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A protocol entry of an ordered good.
 */
public class Orderitemgoodprotocol extends SyncBase {

    public Orderitemgoodprotocol() {
    }
}
