/*
 * Starts the sync indicator when the start broadcast arrives by loading the sync_rotate animation
 * and running it on the image set through setImageView. While no image is set, the broadcast is
 * only logged.
 */
package com.tormetra.android.synclog.content;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;

public class SyncStartReceiver extends SyncReceiver {

    private static final String LOGTAG = SyncStartReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        WiLog.d(LOGTAG, "onReceive");
        if(imageView != null) {
            // A fresh animation is loaded for each broadcast, and starting it replaces any
            // animation already running on the view.
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.sync_rotate);
            imageView.startAnimation(rotation);
        }
    }
}
