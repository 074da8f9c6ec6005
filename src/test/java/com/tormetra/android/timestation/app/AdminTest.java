package com.tormetra.android.timestation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.kiosk.Utils;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import stubs.SyncServer;

/**
 * The admin screen and its settings: activating the clock screen, the sync state with "sync now", logout, the
 * settings' entries, the location choice and the database export.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    private SyncServer sync;
    private ActivityController<AdminActivity> admin;

    @Before
    public void setUp() throws Exception {
        sync = Screens.syncServer();
        // loginAsAdmin begins a new process, stores a licence pointing at this server's port, runs
        // the launcher and presents Anna's tag, returning the admin screen it opened.
        admin = Screens.loginAsAdmin(sync);
    }

    @After
    public void tearDown() {
        sync.stop();
    }

    /** Activating asks for the overlay permission (the system's screen), then for a location; then kiosk mode is on. */
    @Test
    public void activateNeedsOverlayPermissionAndLocationThenTurnsKioskModeOn() throws Exception {
        // While overlays are not allowed, activating only shows a dialog whose neutral button
        // opens the system's overlay-permission screen.
        admin.get().activateTimestation(null);
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult request = shadowOf(admin.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + Host.app().getPackageName(), request.intent.getDataString());
        // The request is also recorded as an ordinary started activity; taking it here keeps the
        // queue empty for the assertNull below and for Screens.next later.
        assertEquals(request.intent, shadowOf(Host.app()).getNextStartedActivity());
        // The permission must be granted before the result arrives, or the returning screen would
        // still see overlays as forbidden.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(admin.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        Host.idle(200);

        // With the permission in place the next obstacle is the missing location: a message
        // dialog, and no screen is started.
        admin.get().activateTimestation(null);
        assertEquals(admin.get().getString(R.string.no_location_set_message), Screens.message(Screens.dialog()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // chooseLocation picks the only location in the settings, closes them and resumes the
        // admin screen so activating sees the choice.
        Screens.chooseLocation(admin);
        admin.get().activateTimestation(null);
        assertTrue(Utils.isKioskModeActive(Host.app()));
        Screens.next(TimestationActivity.class);
    }

    /** "Sync now" in the state dialog of the sync icon syncs and the icon turns green; logout leads to the launcher. */
    @Test
    public void syncNowTurnsTheIconGreenAndLogoutEndsTheSession() throws Exception {
        ImageView icon = admin.get().findViewById(R.id.sync_state);
        assertEquals(R.drawable.sync_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        // Polls the icon, idling 100 ms between checks, and fails with "timed out" after 30 s.
        Screens.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.sync_green, 30000);

        admin.get().logout(null);
        Screens.next(MainActivity.class);
        assertNull(com.tormetra.android.timestation.Utils.getAuthenticatedUser(Host.app()));
    }

    /**
     * The settings show the licence, the device and the data to clean; the location is chosen from those of type 8
     * and the device is marked for registration with it.
     */
    @Test
    public void settingsShowTheDeviceAndChooseTheLocation() throws Exception {
        admin.get().openSettings(null);
        ActivityController<SettingsActivity> settings = Screens.next(SettingsActivity.class);
        assertEquals("Muster GmbH", Screens.preference(settings, "pref_licence").getSummary());
        String uid = com.tormetra.android.timestation.Utils.getDeviceUID(Host.app());
        assertTrue(uid.length() > 0);
        assertEquals(uid, Screens.preference(settings, "pref_deviceuid").getSummary());
        assertEquals("0.1.0", Screens.preference(settings, "pref_version").getSummary());
        // No bookings exist yet, so zero records can be cleaned.
        assertEquals("0 Zeitbuchungen löschbar", Screens.preference(settings, "pref_clean_data").getSummary());
        assertEquals(admin.get().getString(R.string.not_set), Screens.preference(settings, "pref_location").getSummary());

        Screens.preference(settings, "pref_location").performClick();
        Host.idle(200);
        assertEquals(1, Screens.dialog().getListView().getCount());
        Screens.choose(0);
        assertEquals("Werk Nord", Screens.preference(settings, "pref_location").getSummary());
        assertEquals(1, com.tormetra.android.timestation.Utils.getActiveSimpleLocation(Host.app()).getLocation_id());
        // The device's registration row has id 1; choosing the location stores its id there and
        // sets the register flag.
        DeviceRegistration registration = com.tormetra.android.timestation.Utils.getSqlHelper(Host.app())
                .select(DeviceRegistration.class, 1L);
        assertEquals(Long.valueOf(1), registration.getLocationid());
        assertTrue(registration.isRegister());
    }

    /** The database export asks for the licence data and copies the database to Download only when they match. */
    @Test
    public void exportCopiesTheDatabaseOnlyWithTheStoredLicence() throws Exception {
        Host.mountStorage();
        File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "witimestation.db");
        // Removes any earlier export so that exists() and length() reflect only this test's copy.
        export.delete();
        admin.get().openSettings(null);
        ActivityController<SettingsActivity> settings = Screens.next(SettingsActivity.class);

        Screens.preference(settings, "pref_export_db").performClick();
        // A wrong customer with the right licence number is refused, and nothing is written to
        // Download.
        Screens.enterLicence("4712", Host.LICENCE_NUMBER);
        assertEquals(admin.get().getString(R.string.licence_error_invalid_licence), Screens.message(Screens.dialog()));
        assertFalse(export.exists());

        Screens.preference(settings, "pref_export_db").performClick();
        Screens.enterLicence(Host.CUSTOMER, Host.LICENCE_NUMBER);
        assertTrue(export.length() > 0);
        // Equal lengths show the whole database file was copied.
        assertEquals(admin.get().getDatabasePath("witimestation.db").length(), export.length());
    }
}
