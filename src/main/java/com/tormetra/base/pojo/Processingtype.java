package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A processing type (e.g. a kind of work) with its localized description. Types sort by
 * description, ignoring case, types without description first, and are shown by their description.
 */
public class Processingtype extends SyncBase implements Comparable<Processingtype> {

    private String description;

    public Processingtype() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(Processingtype another) {
        if (another == null) return 1;
        String thisDescription = getDescription();
        String anotherDescription = another.getDescription();
        if (thisDescription == null && anotherDescription == null) return 0;
        if (thisDescription == null) return -1;
        if (anotherDescription == null) return 1;
        return thisDescription.compareToIgnoreCase(anotherDescription);
    }

    @Override
    public String toString() {
        return description == null ? "" : description;
    }
}
