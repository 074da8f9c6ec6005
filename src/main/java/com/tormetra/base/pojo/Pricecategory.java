/*
 * Price category record adding no fields of its own to SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A price category.
 */
public class Pricecategory extends SyncBase {

    public Pricecategory() {
    }
}
