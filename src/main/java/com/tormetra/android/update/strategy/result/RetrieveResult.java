package com.tormetra.android.update.strategy.result;

import android.net.Uri;

/**
 * Result of retrieving an update file: success and the URI of the retrieved file.
 */
public class RetrieveResult {

    private final boolean success;
    private Uri uri;

    public RetrieveResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
