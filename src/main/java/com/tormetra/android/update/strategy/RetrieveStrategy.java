package com.tormetra.android.update.strategy;

import android.content.Context;

import com.tormetra.android.update.strategy.listener.RetrieveListener;

/**
 * Retrieves the update file of the given version from the given URL and reports the result to the listener.
 */
public interface RetrieveStrategy {

    void retrieve(Context context, String retrieveURL, String retrieveVersion, Long retrieveVersionCode, RetrieveListener listener);
}
