/*
 * Backs the administrator screen that follows an admin login. On creation it sets up the
 * sync-state delegate and offers any pending app update; if that update is not installed, it
 * starts a periodic update service, at most one controller per process. Each resume turns kiosk
 * mode off, redraws the sync icon, and shows the logged-in user's name, or logs out when no user
 * is authenticated. Activating the time station first needs the overlay permission on Android 6.0+
 * and then an active location. After that it can switch kiosk mode on and opens
 * TimestationActivity.
 */
package com.tormetra.android.timestation.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.ScheduledServiceController;
import com.tormetra.android.common.app.AppCompatToolbarActivity;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.UpdateServiceBroadcastReceiver;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

public class AdminActivity extends AppCompatToolbarActivity {

    private static final String LOGTAG = AdminActivity.class.getName();

    /**
     * Created lazily through getOrCreateSyncActivityDelegate, so onCreate, resumeSyncState and
     * onPause all work on the same instance.
     */
    private SyncActivityDelegate syncActivityDelegate;

    /**
     * Static, so one controller is shared by every instance of this activity in the process;
     * initUpdateService builds it on first use under the class lock.
     */
    private static ScheduledServiceController updateServiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        // Built here so the delegate already exists when onResume and onPause reach it.
        getOrCreateSyncActivityDelegate();
        checkUpdate();
    }

    private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
        if(syncActivityDelegate == null) {
            syncActivityDelegate = new SyncActivityDelegate<>(this);
        }
        return syncActivityDelegate;
    }

    /**
     * Nothing happens when no SQL helper is available, and then the update service is not started
     * either. Otherwise the listener decides what follows: if installing is impossible or the user
     * declines, the periodic update service starts; if the user confirms, this screen is closed.
     */
    private void checkUpdate() {
        WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(this);
        if(sqlHelper != null) {
            Request.maybeInstall(
                    this,
                    sqlHelper,
                    true,
                    new ApkInstallStrategy(),
                    new MaybeInstallListener() {
                        @Override
                        public void notPossible() {
                            initUpdateService(AdminActivity.this);
                        }

                        @Override
                        public void notConfirmed() {
                            initUpdateService(AdminActivity.this);
                        }

                        @Override
                        public void confirmed() {
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * Synchronized on the class so two callers cannot both see a null controller and build two.
     * The interval is read from the resource only on the first call. start() is called on every
     * call, including ones that reuse the existing controller.
     */
    private static synchronized void initUpdateService(Context context) {
        if(updateServiceController == null) {
            Class<UpdateServiceBroadcastReceiver> receiverClass = UpdateServiceBroadcastReceiver.class;
            long interval = context.getResources().getInteger(R.integer.update_serviceIntervalInMillis);
            updateServiceController = new ScheduledServiceController(
                    context,
                    receiverClass,
                    interval
            );
        }
        updateServiceController.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeSyncState();

        // The admin screen is meant to be usable outside kiosk mode, so kiosk mode is switched off
        // on every resume; doActivateTimestation can switch it on again.
        Utils.deactivateKioskMode(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without an authenticated user the screen cannot show anything sensible, so the session
        // is ended through Utils.logout instead of drawing the GUI.
        SimpleUser user = Utils.getAuthenticatedUser(this);
        if(user == null) {
            Utils.logout(this);
        } else {
            resumeGUI(user);
        }

    }

    /**
     * The icon is set straight away from the current state. The delegate then binds the same view
     * with a click handler that opens the state dialog. Only after that is the delegate resumed,
     * pairing with onPause.
     */
    private void resumeSyncState() {
        refreshSyncImage();
        getOrCreateSyncActivityDelegate().applyToImageView(R.id.sync_state, WibaseSyncUtils.getStateIconResourceId(this), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WibaseSyncUtils.showStateDialog(AdminActivity.this);
            }
        });
        getOrCreateSyncActivityDelegate().onResume(this);
    }

    /**
     * Overridden so any menu invalidation also redraws the sync-state icon.
     */
    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        refreshSyncImage();
    }

    private void refreshSyncImage() {
        ImageView imageView = findViewById(R.id.sync_state);
        imageView.setImageResource(WibaseSyncUtils.getStateIconResourceId(this));
    }

    private void resumeGUI(SimpleUser user) {
        TextView userDisplay = findViewById(R.id.userDisplay);
        // Cleared before appending so that repeated resumes do not stack the name several times.
        userDisplay.setText("");
        String firstname = user.getFirstname();
        String lastname = user.getLastname();
        userDisplay.append(firstname + " " + lastname + "\n");
    }

    public void openSettings(View view) {
        Utils.startActivity(this, SettingsActivity.class, false);
    }

    /**
     * Lets onActivityResult tell the overlay-permission settings screen apart from other results.
     */
    private static final int OVERLAY_REQUEST_CODE = 1;

    private static final String PERMISSION_TITLE = "Berechtigung";

    private static final String PERMISSION_MESSAGE = "Es muss die Berechtigung erteilt werden, dass " +
            "die App über anderen erscheinen kann.";

    /**
     * From API 23 on, overlays need an explicit grant. If it is missing, an info dialog is shown
     * first and the system settings screen opens when the dialog is closed. Older versions, and
     * API 23+ with the grant in place, go straight on.
     */
    public void activateTimestation(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Dialog.info(this, PERMISSION_TITLE, PERMISSION_MESSAGE, () -> {
                    requestOverlayPermission();
                });
            } else {
                doActivateTimestation();
            }
        } else {
            doActivateTimestation();
        }
    }

    private void requestOverlayPermission() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_REQUEST_CODE);
    }


    /**
     * Only the overlay request is handled here. The activity is recreated once the permission is
     * granted, or unconditionally below API 23. If the user denies the permission, nothing happens
     * and the screen stays as it is. Any other request code is passed on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOGTAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    recreate();
                }
            } else {
                recreate();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without an active location only a dialog is shown. Kiosk mode is activated only when the
     * kiosk setting is on, and this happens before the time-station screen starts.
     */
    private void doActivateTimestation() {
        if (Utils.getActiveSimpleLocation(this) == null) {
            Dialog.info(this, getString(R.string.no_location_set_title), getString(R.string.no_location_set_message));
        } else {
            if(Utils.isUseKioskMode(this)) {
                Utils.activateKioskMode(this);
            }
            Utils.startActivity(this, TimestationActivity.class, true);
        }
    }

    public void logout(View view) {
        Utils.logout(this);
    }

    /**
     * Counterpart of the delegate's onResume call in resumeSyncState.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getOrCreateSyncActivityDelegate().onPause(this);
    }
}
