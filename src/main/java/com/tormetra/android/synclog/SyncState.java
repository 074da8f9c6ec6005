package com.tormetra.android.synclog;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * State of the sync runs: whether a run is active, start and end of the last run, of the last
 * successful and of the last failed run (UTC millis and local text), and the last error code. A single row
 * with id 1. The field of the last success end keeps the spelling of its accessors (lasstsuccessendlocal),
 * as the ORM maps a field only under the name of its getter and setter.
 */
public class SyncState extends IdentityBase {

    private boolean active;
    private long laststartutc;
    private long lastendutc;
    private String laststartlocal;
    private String lastendlocal;
    private long lastsuccessstartutc;
    private long lastsuccessendutc;
    private String lastsuccessstartlocal;
    private String lasstsuccessendlocal;
    private long lasterrorstartutc;
    private long lasterrorendutc;
    private String lasterrorstartlocal;
    private String lasterrorendlocal;
    private long lasterrorcode;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getLaststartutc() {
        return laststartutc;
    }

    public void setLaststartutc(long laststartutc) {
        this.laststartutc = laststartutc;
    }

    public long getLastendutc() {
        return lastendutc;
    }

    public void setLastendutc(long lastendutc) {
        this.lastendutc = lastendutc;
    }

    public String getLaststartlocal() {
        return laststartlocal;
    }

    public void setLaststartlocal(String laststartlocal) {
        this.laststartlocal = laststartlocal;
    }

    public String getLastendlocal() {
        return lastendlocal;
    }

    public void setLastendlocal(String lastendlocal) {
        this.lastendlocal = lastendlocal;
    }

    public long getLastsuccessstartutc() {
        return lastsuccessstartutc;
    }

    public void setLastsuccessstartutc(long lastsuccessstartutc) {
        this.lastsuccessstartutc = lastsuccessstartutc;
    }

    public long getLastsuccessendutc() {
        return lastsuccessendutc;
    }

    public void setLastsuccessendutc(long lastsuccessendutc) {
        this.lastsuccessendutc = lastsuccessendutc;
    }

    public String getLastsuccessstartlocal() {
        return lastsuccessstartlocal;
    }

    public void setLastsuccessstartlocal(String lastsuccessstartlocal) {
        this.lastsuccessstartlocal = lastsuccessstartlocal;
    }

    public String getLasstsuccessendlocal() {
        return lasstsuccessendlocal;
    }

    public void setLasstsuccessendlocal(String lasstsuccessendlocal) {
        this.lasstsuccessendlocal = lasstsuccessendlocal;
    }

    public long getLasterrorstartutc() {
        return lasterrorstartutc;
    }

    public void setLasterrorstartutc(long lasterrorstartutc) {
        this.lasterrorstartutc = lasterrorstartutc;
    }

    public long getLasterrorendutc() {
        return lasterrorendutc;
    }

    public void setLasterrorendutc(long lasterrorendutc) {
        this.lasterrorendutc = lasterrorendutc;
    }

    public String getLasterrorstartlocal() {
        return lasterrorstartlocal;
    }

    public void setLasterrorstartlocal(String lasterrorstartlocal) {
        this.lasterrorstartlocal = lasterrorstartlocal;
    }

    public String getLasterrorendlocal() {
        return lasterrorendlocal;
    }

    public void setLasterrorendlocal(String lasterrorendlocal) {
        this.lasterrorendlocal = lasterrorendlocal;
    }

    public long getLasterrorcode() {
        return lasterrorcode;
    }

    public void setLasterrorcode(long lasterrorcode) {
        this.lasterrorcode = lasterrorcode;
    }
}
