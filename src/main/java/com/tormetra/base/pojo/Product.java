/*
 * Product record adding no fields of its own to SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A product.
 */
public class Product extends SyncBase {

    public Product() {
    }
}
