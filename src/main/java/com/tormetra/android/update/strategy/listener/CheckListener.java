package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.CheckResult;

/**
 * Receives the result of an update check.
 */
public interface CheckListener {

    void onCheckDone(CheckResult checkResult);
}
