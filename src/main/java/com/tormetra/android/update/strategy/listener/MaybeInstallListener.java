package com.tormetra.android.update.strategy.listener;

/**
 * Receives the outcome of an attempt to install a downloaded update: none was installable, the user
 * declined, or the install was started.
 */
public interface MaybeInstallListener {

    void notPossible();

    void notConfirmed();

    void confirmed();
}
