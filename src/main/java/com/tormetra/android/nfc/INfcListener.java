package com.tormetra.android.nfc;

/**
 * Receiver of the NFC events of an activity that uses ActivityNfcExtension.
 */
public interface INfcListener {

    void tagIdRead(byte[] tagId);

    void activationCancelled();

    boolean processNfcIntentsOnCreate();

    boolean finishActivityWhenNfcIntentOnCreate();
}
