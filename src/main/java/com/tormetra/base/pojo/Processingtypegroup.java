package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A group of processing types with its localized description, by which it is shown.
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

    @Override
    public String toString() {
        return description == null ? "" : description;
    }
}
