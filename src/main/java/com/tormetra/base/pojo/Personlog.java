package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A logged change of a person of some log type (e.g. tag or login name reset); logtimestamp may be
 * null.
 */
public class Personlog extends SyncBase {

    private long person_id;
    private long logtype_id;
    private Long logtimestamp;

    public Personlog() {
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getLogtype_id() {
        return logtype_id;
    }

    public void setLogtype_id(long logtype_id) {
        this.logtype_id = logtype_id;
    }

    public Long getLogtimestamp() {
        return logtimestamp;
    }

    public void setLogtimestamp(Long logtimestamp) {
        this.logtimestamp = logtimestamp;
    }
}
