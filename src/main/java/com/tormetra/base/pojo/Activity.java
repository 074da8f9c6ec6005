/*
 * Synced activity record with its name, the id of its default processing type and a description
 * that WibaseLocalizer can replace with the translated label of attribute id 1
 * (ACTIVITY_DESCRIPTION).
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An activity by name with its localized description and default processing type.
 */
public class Activity extends SyncBase {

    private String name;
    private String description;
    /**
     * Stored as a primitive long, so it reads 0 until set.
     */
    private long processingtypeDefault_id;

    public Activity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getProcessingtypeDefault_id() {
        return processingtypeDefault_id;
    }

    public void setProcessingtypeDefault_id(long processingtypeDefault_id) {
        this.processingtypeDefault_id = processingtypeDefault_id;
    }
}
