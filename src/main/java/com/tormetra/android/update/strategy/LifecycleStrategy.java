package com.tormetra.android.update.strategy;

import android.content.Context;

/**
 * Supplies the {@link Lifecycle} an update run starts from.
 */
public interface LifecycleStrategy {

    Lifecycle getLifecyle(Context context);
}
