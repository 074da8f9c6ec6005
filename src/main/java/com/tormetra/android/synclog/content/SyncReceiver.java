package com.tormetra.android.synclog.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.widget.ImageView;

/**
 * Base of the receivers of the sync start and done broadcasts: holds the activity and the image
 * that shows the sync progress.
 */
public abstract class SyncReceiver extends BroadcastReceiver {

    protected ImageView imageView;
    protected Activity activity;

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
