/*
 * A stateless Lifecycle: the start phase is fixed at 1 and every stored-result getter returns
 * null, so nothing from an earlier run is carried into a new one.
 */
package com.tormetra.android.update.strategy.impl;

import com.tormetra.android.update.strategy.Lifecycle;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * Default update life cycle, that starts with phase 1
 * and provides no previous results.
 */
public class DefaultLifecycle extends Lifecycle {

    @Override
    public int getStartPhase() {
        return 1;
    }

    @Override
    public CheckResult getCheckResult() {
        return null;
    }

    @Override
    public ConfirmResult getPreRetrieveConfirmResult() {
        return null;
    }

    @Override
    public RetrieveResult getRetrieveResult() {
        return null;
    }

    @Override
    public ConfirmResult getPreInstallConfirmResult() {
        return null;
    }
}
