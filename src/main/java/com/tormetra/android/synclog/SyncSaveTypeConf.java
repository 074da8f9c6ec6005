package com.tormetra.android.synclog;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Upload cursor of one save type (fully qualified class name): the highest synclog id sent
 * successfully (-1 = nothing sent yet).
 */
public class SyncSaveTypeConf extends IdentityBase {

    private String type;
    private long synclogid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSynclogid() {
        return synclogid;
    }

    public void setSynclogid(long synclogid) {
        this.synclogid = synclogid;
    }
}
