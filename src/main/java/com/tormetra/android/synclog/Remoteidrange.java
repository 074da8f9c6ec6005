package com.tormetra.android.synclog;

/**
 * A new id range granted by the sync server (interface v2): first to last inclusive, and the
 * server's id of the range (idorigin).
 */
public class Remoteidrange {

    private long first;
    private long last;
    private long idorigin;

    public long getFirst() {
        return first;
    }

    public void setFirst(long first) {
        this.first = first;
    }

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public long getIdorigin() {
        return idorigin;
    }

    public void setIdorigin(long idorigin) {
        this.idorigin = idorigin;
    }
}
