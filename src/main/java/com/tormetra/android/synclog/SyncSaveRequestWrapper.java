/*
 * Plain holder with no logic. The field name becomes the JSON root key, so renaming the field or
 * its accessors changes the request.
 */
package com.tormetra.android.synclog;

/**
 * JSON root of a save request: {"syncSaveRequest": {...}}.
 */
public class SyncSaveRequestWrapper {

    private SyncSaveRequest syncSaveRequest;

    public SyncSaveRequest getSyncSaveRequest() {
        return syncSaveRequest;
    }

    public void setSyncSaveRequest(SyncSaveRequest syncSaveRequest) {
        this.syncSaveRequest = syncSaveRequest;
    }
}
