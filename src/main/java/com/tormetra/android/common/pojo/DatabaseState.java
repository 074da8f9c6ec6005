package com.tormetra.android.common.pojo;

/**
 * Single row (id 1) holding the state of the local database: when it was last cleaned (UTC millis).
 */
public class DatabaseState extends IdentityBase {

    private long lastclean;

    public DatabaseState() {
    }

    public long getLastclean() {
        return lastclean;
    }

    public void setLastclean(long lastclean) {
        this.lastclean = lastclean;
    }
}
