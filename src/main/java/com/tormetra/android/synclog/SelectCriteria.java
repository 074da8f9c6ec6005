package com.tormetra.android.synclog;

/**
 * Cursor of one type in a select request: the type (fully qualified class name), the synclog id
 * the server returned last (-1 = everything) and the newest synclogCreated received.
 */
public class SelectCriteria {

    private String type;
    private long synclogid;
    private long synclogCreated;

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

    public long getSynclogCreated() {
        return synclogCreated;
    }

    public void setSynclogCreated(long synclogCreated) {
        this.synclogCreated = synclogCreated;
    }
}
