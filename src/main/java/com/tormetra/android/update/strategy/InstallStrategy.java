package com.tormetra.android.update.strategy;

import android.content.Context;
import android.net.Uri;

/**
 * Installs a retrieved update file.
 */
public interface InstallStrategy {

    void install(Context context, Uri apk);
}
