/*
 * Synced item of a custom packing unit configuration, linked to it only through
 * custompackingunitconfig_id. That id reads 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An item of a custom packing unit configuration.
 */
public class Custompackingunitconfigitem extends SyncBase {

    private long custompackingunitconfig_id;

    public Custompackingunitconfigitem() {
    }

    public long getCustompackingunitconfig_id() {
        return custompackingunitconfig_id;
    }

    public void setCustompackingunitconfig_id(long custompackingunitconfig_id) {
        this.custompackingunitconfig_id = custompackingunitconfig_id;
    }
}
