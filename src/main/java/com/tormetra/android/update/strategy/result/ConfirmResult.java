package com.tormetra.android.update.strategy.result;

/**
 * Answer to a confirmation request: confirmed or declined.
 */
public class ConfirmResult {

    private final boolean confirmed;

    public ConfirmResult(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
