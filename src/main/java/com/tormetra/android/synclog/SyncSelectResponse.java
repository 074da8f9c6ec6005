package com.tormetra.android.synclog;

import java.util.List;

/**
 * Answer of the sync server to a select: its profile version and the objects per type.
 */
public class SyncSelectResponse {

    private SyncVersion version;
    private List<SelectResult> results;

    public SyncVersion getVersion() {
        return version;
    }

    public void setVersion(SyncVersion version) {
        this.version = version;
    }

    public List<SelectResult> getResults() {
        return results;
    }

    public void setResults(List<SelectResult> results) {
        this.results = results;
    }
}
