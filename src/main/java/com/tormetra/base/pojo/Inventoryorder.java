/*
 * Inventory order record adding no fields beyond those of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An inventory order.
 */
public class Inventoryorder extends SyncBase {

    public Inventoryorder() {
    }
}
