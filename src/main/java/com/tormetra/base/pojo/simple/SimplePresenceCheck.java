/*
 * Carries one presence check as plain fields set and read through accessors. Nothing here stops
 * allpersons from being true while person_id or tag is also set.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local presence check of a processing, for all persons or one person by tag.
 */
public class SimplePresenceCheck extends IdentityBase {

    private long processing_id;
    private long person_id;
    /**
     * No setter keeps tag and person_id in step; each is stored as given, and tag is null until
     * setTag is called.
     */
    private String tag;
    private boolean allpersons;
    /**
     * This is false by default, so a new check stays active until setInactive(true) is called.
     */
    private boolean inactive;

    public SimplePresenceCheck() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAllpersons() {
        return allpersons;
    }

    public void setAllpersons(boolean allpersons) {
        this.allpersons = allpersons;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }
}
