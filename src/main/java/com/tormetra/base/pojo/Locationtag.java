/*
 * Holds a tag string and the id of the location it sits at; the tag starts null and location_id
 * starts 0 until the setters are called.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A tag (e.g. NFC) placed at a location.
 */
public class Locationtag extends SyncBase {

    private String tag;
    private long location_id;

    public Locationtag() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }
}
