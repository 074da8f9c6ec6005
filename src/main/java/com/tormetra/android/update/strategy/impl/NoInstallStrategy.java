package com.tormetra.android.update.strategy.impl;

import android.content.Context;
import android.net.Uri;

import com.tormetra.android.update.strategy.InstallStrategy;

/**
 * Dumb install strategy, that does nothing
 */
public class NoInstallStrategy implements InstallStrategy {

    @Override
    public void install(Context context, Uri apk) {
        //do nothing
    }
}
