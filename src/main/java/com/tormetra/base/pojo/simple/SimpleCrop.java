/*
 * Holds one crop choice of a processing as three plain values that callers set and read through
 * paired accessors. Nothing is checked or derived, so a new instance has processing_id and crop_id
 * 0 and description null until the setters run.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local crop chosen for a processing, with its localized description.
 */
public class SimpleCrop extends IdentityBase {

    private long processing_id;
    private long crop_id;
    private String description;

    public SimpleCrop() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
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
