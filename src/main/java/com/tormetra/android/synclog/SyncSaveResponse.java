package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.List;

/**
 * Answer of the sync server to a save: success, and on failure the error sets per type. The error
 * sets carry their objects under a key named after the type, so JsonMapper skips them and
 * SyncService reads them with ErrorSetDeserializer.
 */
public class SyncSaveResponse {

    private boolean success;
    private List<ErrorSet> errorset;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JsonIgnore
    public List<ErrorSet> getErrorset() {
        return errorset;
    }

    @JsonIgnore
    public void setErrorset(List<ErrorSet> errorset) {
        this.errorset = errorset;
    }
}
