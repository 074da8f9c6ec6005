package com.tormetra.android.update.strategy;

import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * State of an update run: the phase to start with (1 = check, 2 = check done, 3 = confirmation before
 * retrieval done, 4 = retrieval done) and the results of the phases already done.
 */
public abstract class Lifecycle {

    public abstract int getStartPhase();

    public abstract CheckResult getCheckResult();

    public abstract ConfirmResult getPreRetrieveConfirmResult();

    public abstract RetrieveResult getRetrieveResult();

    public abstract ConfirmResult getPreInstallConfirmResult();
}
