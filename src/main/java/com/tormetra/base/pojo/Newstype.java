package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A type of news.
 */
public class Newstype extends SyncBase {

    public Newstype() {
    }
}
