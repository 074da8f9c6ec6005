/*
 * Synced row that links a processing type to a crop, but only within one activity, so the same
 * crop can have other processing types under another activity. The partsneeded flag tells whether
 * planting parts are needed for that combination.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a processing type to a crop within an activity, and tells whether planting parts are
 * needed for it.
 */
public class CropProcessingtype extends SyncBase {

    private long activity_id;
    private long crop_id;
    private long processingtype_id;
    /**
     * Primitive boolean, so it reads false when the server row does not set it.
     */
    private boolean partsneeded;

    public CropProcessingtype() {
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public long getCrop_id() {
        return crop_id;
    }

    public void setCrop_id(long crop_id) {
        this.crop_id = crop_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public boolean isPartsneeded() {
        return partsneeded;
    }

    public void setPartsneeded(boolean partsneeded) {
        this.partsneeded = partsneeded;
    }
}
