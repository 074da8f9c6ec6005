/*
 * Synced crop record. WibaseLocalizer can replace its description with the translated label of
 * attribute id 4 (CROP_DESCRIPTION).
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A crop with its localized description.
 */
public class Crop extends SyncBase {

    private String description;

    public Crop() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
