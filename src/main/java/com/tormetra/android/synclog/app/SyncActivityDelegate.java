/*
 * Shows a sync indicator image in an activity and keeps it in step with sync broadcasts. The
 * constructor creates a start receiver and a done receiver, both bound to the activity.
 * onCreateOptionsMenu or applyToImageView then gives both receivers the same ImageView. onResume
 * and onPause register and unregister the receivers for the sync_start and sync_done actions. A
 * start broadcast animates the image, and a done broadcast clears the animation and asks the
 * activity to rebuild its options menu.
 */
package com.tormetra.android.synclog.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.content.SyncDoneReceiver;
import com.tormetra.android.synclog.content.SyncStartReceiver;

public class SyncActivityDelegate<T extends Activity> {

    private static final String LOGTAG = SyncActivityDelegate.class.getName();

    private T activity;
    private SyncStartReceiver syncStartReceiver;
    private SyncDoneReceiver syncDoneReceiver;
    /**
     * These flags track registration, so a repeated onResume does not register twice and onPause
     * only unregisters what was registered. A registration that throws leaves its flag false, so
     * the next onResume tries again.
     */
    private boolean syncStartReceiverIsRegistered;
    private boolean syncDoneReceiverIsRegistered;

    public SyncActivityDelegate(T activity){
        this.activity = activity;
        syncStartReceiver = new SyncStartReceiver();
        syncStartReceiver.setActivity(activity);
        syncDoneReceiver = new SyncDoneReceiver();
        syncDoneReceiver.setActivity(activity);
    }

    /**
     * Replaces the item's view with the action_sync layout so its sync_image can carry the
     * animation. Returns true only when both the item and that image are found; otherwise returns
     * false and the receivers keep their previous image.
     */
    public boolean onCreateOptionsMenu(final Menu menu, int syncMenuItemId, int syncImageResourceId){
        if(activity != null && menu != null) {
            final MenuItem syncItem = menu.findItem(syncMenuItemId);
            if (syncItem != null) {
                syncItem.setActionView(R.layout.action_sync);
                ImageView syncImage = (ImageView) syncItem.getActionView().findViewById(R.id.sync_image);
                if (syncImage != null) {
                    syncImage.setImageResource(syncImageResourceId);
                    // Tapping the image is forwarded to onOptionsItemSelected with the same item,
                    // so it acts like selecting the menu entry.
                    syncImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.onOptionsItemSelected(syncItem);
                        }
                    });
                    if (syncStartReceiver != null) {
                        syncStartReceiver.setImageView(syncImage);
                    }
                    if (syncDoneReceiver != null) {
                        syncDoneReceiver.setImageView(syncImage);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks the view up by id in the activity's current layout; a view that is not found is
     * ignored by the overload below.
     */
    public void applyToImageView(int imageViewResourceId, int syncImageResourceId, View.OnClickListener onClickListener){
        if(activity != null){
            ImageView imageView = (ImageView)activity.findViewById(imageViewResourceId);
            applyToImageView(imageView, syncImageResourceId, onClickListener);
        }
    }

    public void applyToImageView(ImageView imageView, int syncImageResourceId, View.OnClickListener onClickListener){
        if(imageView != null){
            imageView.setImageResource(syncImageResourceId);
            if(syncStartReceiver != null){
                syncStartReceiver.setImageView(imageView);
            }
            if(syncDoneReceiver != null){
                syncDoneReceiver.setImageView(imageView);
            }
            // The listener is attached only when the view is already clickable, so a non-clickable
            // image stays display-only while still showing the animation.
            if(imageView.isClickable() && onClickListener != null){
                imageView.setOnClickListener(onClickListener);
            }
        }
    }

    public void onResume(Context context){
        if(!syncStartReceiverIsRegistered) {
            try {
                // The receiver is registered as exported, so broadcasts with this action from
                // outside the app are delivered as well.
                ContextCompat.registerReceiver(context, syncStartReceiver,
                        new IntentFilter("com.tormetra.android.synclog.sync_start"),ContextCompat.RECEIVER_EXPORTED);
                syncStartReceiverIsRegistered = true;
            } catch (Exception e) {
                WiLog.e(LOGTAG, "onResume", e);
            }
        }
        if(!syncDoneReceiverIsRegistered) {
            try {
                ContextCompat.registerReceiver(context, syncDoneReceiver,
                        new IntentFilter("com.tormetra.android.synclog.sync_done"), ContextCompat.RECEIVER_EXPORTED);
                syncDoneReceiverIsRegistered = true;
            } catch (Exception e) {
                WiLog.e(LOGTAG, "onResume", e);
            }
        }
    }

    /**
     * Each failed unregister is logged and leaves its flag true, so the next onPause tries again.
     */
    public void onPause(Context context){
        if(syncStartReceiverIsRegistered) {
            try {
                context.unregisterReceiver(syncStartReceiver);
                syncStartReceiverIsRegistered = false;
            } catch (Exception e) {
                WiLog.e(LOGTAG, "onPause", e);
            }
        }
        if(syncDoneReceiverIsRegistered) {
            try {
                context.unregisterReceiver(syncDoneReceiver);
                syncDoneReceiverIsRegistered = false;
            } catch (Exception e) {
                WiLog.e(LOGTAG, "onPause", e);
            }
        }
    }
}
