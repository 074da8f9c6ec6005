/*
 * Reports NFC as always in use, whatever context is passed in.
 */
package com.tormetra.android.timestation.factory;

import android.content.Context;

import com.tormetra.android.nfc.INfcChecker;

public class NfcChecker implements INfcChecker {


    @Override
    public boolean isNfcUsed(Context context) {

        return true;
    }
}
