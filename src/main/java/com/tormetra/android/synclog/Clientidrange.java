package com.tormetra.android.synclog;

/**
 * One of the device's id ranges in an id range request (interface v2), named by the server's id
 * of the range if known, else by its last id; the other one stays null.
 */
public class Clientidrange {

    private Long remoteId;
    private Long last;

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Long getLast() {
        return last;
    }

    public void setLast(Long last) {
        this.last = last;
    }
}
