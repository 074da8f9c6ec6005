package com.tormetra.android.nfc;

import android.content.Context;

/**
 * Tells whether an app uses NFC at all.
 */
public interface INfcChecker {

    boolean isNfcUsed(Context context);
}
