package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A group of processing types with its localized description.
 */
public class Processingtypegroup extends SyncBase {

    private String description;

    public Processingtypegroup() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
