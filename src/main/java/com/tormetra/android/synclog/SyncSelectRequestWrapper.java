/*
 * Holds one SyncSelectRequest and nothing else. The getter and setter names fix the root key, so
 * renaming them changes what the server receives.
 */
package com.tormetra.android.synclog;

/**
 * JSON root of a select request: {"syncSelectRequest": {...}}.
 */
public class SyncSelectRequestWrapper {

    private SyncSelectRequest syncSelectRequest;

    public SyncSelectRequest getSyncSelectRequest() {
        return syncSelectRequest;
    }

    public void setSyncSelectRequest(SyncSelectRequest syncSelectRequest) {
        this.syncSelectRequest = syncSelectRequest;
    }
}
