package com.tormetra.android.nfc;

/**
 * Creates an app's INfcChecker. The subclass is named in the string resource
 * nfc_checkerFactoryClass and needs a public no-argument constructor.
 */
public abstract class NfcCheckerFactory {

    public abstract INfcChecker createNfcChecker();
}
