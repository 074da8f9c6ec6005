package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.ConfirmResult;

/**
 * Receives the answer to a confirmation request.
 */
public interface ConfirmListener {

    void onConfirmDone(ConfirmResult result);
}
