/*
 * Ties a signature creator to one device id on top of SyncBase. device_id reads 0 until
 * setDevice_id is called.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The creator of signatures on a device.
 */
public class Signcreator extends SyncBase {

    private long device_id;

    public Signcreator() {
    }

    public long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }
}
