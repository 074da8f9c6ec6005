/*
 * Same NFC wiring for AppCompatToolbarActivity: an ActivityNfcExtension owned here, with the
 * activity as listener, driven from onCreate, onResume, onPause and onNewIntent. By default a
 * launching NFC intent is processed and activationCancelled does nothing.
 */
package com.tormetra.android.nfc;

import android.content.Intent;
import android.os.Bundle;

import com.tormetra.android.common.app.AppCompatToolbarActivity;

public abstract class NfcAppCompatToolbarActivity extends AppCompatToolbarActivity implements INfcListener {

    private ActivityNfcExtension nfcExt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        nfcExt = new ActivityNfcExtension(this, this);

        nfcExt.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is enabled after super.onResume and disabled after super.onPause, in
        // line with Android's rule that it may be active only while the activity is in the
        // foreground.
        nfcExt.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcExt.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nfcExt.onNewIntent(intent);
    }

    @Override
    //override to do something
    public void activationCancelled() {
    }

    @Override
    public boolean processNfcIntentsOnCreate() {

        //override to disable this

        return true;
    }

    @Override
    public boolean finishActivityWhenNfcIntentOnCreate() {

        //override to disable this

        return true;
    }
}
