package com.tormetra.android.synclog;

/**
 * The server's verdict on one of the device's id ranges (interface v2), named by the server's id
 * of the range or by its last id.
 */
public class Clientidcheck {

    private Long remoteId;
    private Long last;
    private boolean valid;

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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
