/*
 * Links one presence, identified by tag, barcode or both, to a location change through
 * locationchange_id. All three values are stored as given by plain accessors.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local presence (by tag or barcode) that moves with a location change.
 */
public class SimplePresenceLocationChange extends IdentityBase {

    private long locationchange_id;
    /**
     * Either string may be null after the no-argument constructor, and nothing requires at least
     * one of tag and barcode to be set.
     */
    private String tag;
    private String barcode;

    public SimplePresenceLocationChange() {
    }

    public long getLocationchange_id() {
        return locationchange_id;
    }

    public void setLocationchange_id(long locationchange_id) {
        this.locationchange_id = locationchange_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
