/*
 * Application base that wraps its base context with the active locale at attach time, and
 * reapplies the locale to itself after each configuration change once the superclass has handled
 * that change.
 */
package com.tormetra.android.common.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tormetra.android.common.util.LocaleUtils;

public class CommonApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.setActiveLocale(this);
    }

}
