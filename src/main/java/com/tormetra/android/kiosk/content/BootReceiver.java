/*
 * Reacts to any broadcast it receives, without checking the action, by passing the context to
 * Utils.maybeStartBootActivity.
 */
package com.tormetra.android.kiosk.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.kiosk.Utils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.maybeStartBootActivity(context);
    }
}
