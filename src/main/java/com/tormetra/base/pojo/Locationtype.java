/*
 * Location type record with a description and an inactive flag; the flag defaults to false, so a
 * new instance reads as not inactive until setInactive(true) is called.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A type of location with its localized description.
 */
public class Locationtype extends SyncBase {

    private String description;
    private boolean inactive;

    public Locationtype() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }
}
