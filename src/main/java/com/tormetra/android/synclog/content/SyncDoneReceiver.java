/*
 * Ends the sync indicator when the done broadcast arrives. It clears the animation that
 * SyncStartReceiver started on the shared image and asks the activity to rebuild its options menu.
 * Each step is skipped while its target is unset.
 */
package com.tormetra.android.synclog.content;

import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;

public class SyncDoneReceiver extends SyncReceiver {

    private static final String LOGTAG = SyncDoneReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        WiLog.d(LOGTAG, "onReceive");
        if(imageView != null) {
            imageView.clearAnimation();
        }
        if(activity != null){
            activity.invalidateOptionsMenu();
        }
    }
}
