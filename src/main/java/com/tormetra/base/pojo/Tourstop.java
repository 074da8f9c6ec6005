package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A stop of a tour.
 */
public class Tourstop extends SyncBase {

    public Tourstop() {
    }
}
