/*
 * Ties an inventory to one transfer id on top of SyncBase. transfer_id reads 0 until its setter is
 * called.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An inventory of a transfer.
 */
public class Transferinventory extends SyncBase {

    private long transfer_id;

    public Transferinventory() {
    }

    public long getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(long transfer_id) {
        this.transfer_id = transfer_id;
    }
}
