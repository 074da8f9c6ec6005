/*
 * Static NFC status helper. isAvailable reports whether the device has an NFC adapter. isNfcUsed
 * asks an INfcChecker made by a factory whose class name comes from the nfc_checkerFactoryClass
 * string resource; the factory is loaded by reflection when first needed and cached, together with
 * the checker, in static fields. Without a checker the answer is true. Every method locks on
 * NfcStatus.class, so nested calls re-enter the same monitor.
 */
package com.tormetra.android.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public final class NfcStatus {

    private static INfcChecker checker;

    private static NfcCheckerFactory checkerFactory;

    private final static String LOGTAG = NfcStatus.class.getName();

    public static synchronized boolean isAvailable(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcUsed(Context context) {

        synchronized (NfcStatus.class) {

            INfcChecker nfcChecker = getNfcChecker(context);

            if(nfcChecker == null) {
                return true;
            } else {
                return nfcChecker.isNfcUsed(context);
            }
        }
    }

    // private

    private static synchronized INfcChecker getNfcChecker(Context context) {

        // Only a non-null checker is cached; if the factory is missing or returns null, each later
        // call tries again.
        if(checker==null) {
            NfcCheckerFactory nfcFactory = getNfcCheckerFactory(context);
            if(nfcFactory != null) {
                checker = nfcFactory.createNfcChecker();
            }
        }

        return checker;
    }

    private static synchronized NfcCheckerFactory getNfcCheckerFactory(Context context) {

        if(checkerFactory==null) {
            checkerFactory = createNfcCheckerFactory(context);
        }

        return checkerFactory;
    }

    private static NfcCheckerFactory createNfcCheckerFactory(Context context) {

        synchronized (NfcStatus.class) {

            String classname = context.getString(R.string.nfc_checkerFactoryClass);


            // An empty name means no factory. A class that cannot be found or instantiated is
            // logged and also yields null.
            if(classname!=null && !classname.isEmpty()) {
                try {
                    Class<? extends NfcCheckerFactory> cl = (Class<? extends NfcCheckerFactory>) Class.forName(classname);
                    NfcCheckerFactory nfcFactory = cl.newInstance();
                    return nfcFactory;
                }catch (Exception e) {
                    WiLog.e(LOGTAG, "", e);
                }
            }
        }

        return null;
    }
}
