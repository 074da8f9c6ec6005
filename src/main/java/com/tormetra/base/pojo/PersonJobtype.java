/*
 * Link record pairing a person id with a job type id; both are primitive longs that read 0 until
 * set, with no validation in either setter.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Gives a person a job type.
 */
public class PersonJobtype extends SyncBase {

    private long person_id;
    private long jobtype_id;

    public PersonJobtype() {
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getJobtype_id() {
        return jobtype_id;
    }

    public void setJobtype_id(long jobtype_id) {
        this.jobtype_id = jobtype_id;
    }
}
