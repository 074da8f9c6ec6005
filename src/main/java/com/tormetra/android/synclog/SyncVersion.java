package com.tormetra.android.synclog;

/**
 * Profile version of the sync server as it comes with a select response (version, library).
 */
public class SyncVersion {

    private Long version;
    private String library;

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }
}
