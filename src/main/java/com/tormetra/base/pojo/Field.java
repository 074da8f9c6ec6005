package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A field on which plantings grow.
 */
public class Field extends SyncBase {

    public Field() {
    }
}
