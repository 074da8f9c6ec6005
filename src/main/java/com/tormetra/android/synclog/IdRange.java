package com.tormetra.android.synclog;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A range of ids granted by the sync server, from next to end inclusive; next is the id handed out
 * next. remoteId is the server's id of the range (interface v2, 0 if unknown), and valid tells
 * whether the server confirmed the range (v2 hands out ids from valid ranges only).
 */
public class IdRange extends IdentityBase {

    private long next;
    private long end;
    private long remoteId;
    private boolean valid;

    public long getNext() {
        return next;
    }

    public void setNext(long next) {
        this.next = next;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "IdRange{id=" + getId() + ", next=" + next + ", end=" + end + ", remoteId=" + remoteId + ", valid=" + valid + "}";
    }
}
