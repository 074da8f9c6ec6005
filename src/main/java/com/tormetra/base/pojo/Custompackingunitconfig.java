package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A custom packing unit configuration.
 */
public class Custompackingunitconfig extends SyncBase {

    public Custompackingunitconfig() {
    }
}
