package com.tormetra.android.synclog;

/**
 * Answer of the sync server to an id range request of interface v1: status (200 = granted) and
 * the range from begin to end inclusive.
 */
public class SimpleIdrange {

    private long status;
    private long begin;
    private long end;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
