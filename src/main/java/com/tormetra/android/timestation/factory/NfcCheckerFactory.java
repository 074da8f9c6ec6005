/*
 * Overrides the shared NFC checker factory so that it returns this app's NfcChecker.
 */
package com.tormetra.android.timestation.factory;

import com.tormetra.android.nfc.INfcChecker;

public class NfcCheckerFactory extends com.tormetra.android.nfc.NfcCheckerFactory {

    @Override
    public INfcChecker createNfcChecker() {

        return new NfcChecker();
    }
}
