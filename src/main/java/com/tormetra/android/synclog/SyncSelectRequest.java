package com.tormetra.android.synclog;

import java.util.List;

/**
 * Body of a select request: one criteria entry per select type.
 */
public class SyncSelectRequest {

    private List<SelectCriteria> criteria;

    public List<SelectCriteria> getCriteria() {
        return criteria;
    }

    public void setCriteria(List<SelectCriteria> criteria) {
        this.criteria = criteria;
    }
}
