package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A template of a product view group.
 */
public class Productviewgrouptemplate extends SyncBase {

    public Productviewgrouptemplate() {
    }
}
