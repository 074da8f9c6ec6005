/*
 * Links a variety to its crop by crop_id and gives it a description string, on top of SyncBase.
 * Both values are stored unchecked and start as 0 and null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A variety of a crop with its localized description.
 */
public class Variety extends SyncBase {

    private long crop_id;
    private String description;

    public Variety() {
    }

    public long getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(long crop_id) {
        this.crop_id = crop_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
