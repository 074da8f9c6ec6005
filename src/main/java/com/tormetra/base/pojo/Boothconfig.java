package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The configuration of a booth.
 */
public class Boothconfig extends SyncBase {

    public Boothconfig() {
    }
}
