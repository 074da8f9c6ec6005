package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * Receives the result of retrieving an update file.
 */
public interface RetrieveListener {

    void onRetrieveDone(RetrieveResult retrieveResult);
}
