package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.update.strategy.Lifecycle;
import com.tormetra.android.update.strategy.LifecycleStrategy;

/**
 * Lifecycle strategy that always starts a new update run with the check ({@link DefaultLifecycle}).
 */
public class DefaultLifecyleStrategy implements LifecycleStrategy {

    @Override
    public Lifecycle getLifecyle(Context context) {
        return new DefaultLifecycle();
    }
}
