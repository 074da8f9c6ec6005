package com.tormetra.android.synclog;

import java.util.List;

/**
 * Body of a save request: one set per save type.
 */
public class SyncSaveRequest {

    private List<SaveSet> sets;

    public List<SaveSet> getSets() {
        return sets;
    }

    public void setSets(List<SaveSet> sets) {
        this.sets = sets;
    }
}
