package com.tormetra.android.update.strategy;

import android.content.Context;

import com.tormetra.android.update.strategy.listener.CheckListener;

/**
 * Checks whether an update is available and reports the result to the listener.
 */
public interface CheckStrategy {

    void check(Context context, CheckListener listener);
}
