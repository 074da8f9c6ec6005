package com.tormetra.android.timestation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.SyncServer;

/**
 * The user's part in the screen tests: starts the app from its launcher, follows the screens it opens, logs the
 * admin in with her tag and answers dialogs.
 */
public final class Screens {

    public static final String ANNA = "04A1B2C3D4E5F6";
    public static final String MAX = "04F6E5D4C3B2A1";

    private Screens() {
    }

    /** Starts the sync stand-in with its seed data on a free port. */
    public static SyncServer syncServer() throws Exception {
        SyncServer server = new SyncServer(0, new File("stubs/sync-data.json"));
        server.start();
        return server;
    }

    /** Starts the app, licensed for the given sync server, and logs Anna in: the admin screen. */
    public static ActivityController<AdminActivity> loginAsAdmin(SyncServer server) throws Exception {
        Host.newProcess();
        Host.storeLicence("http://localhost:" + server.port());
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.tag(loginScreen(), ANNA);
        return next(AdminActivity.class);
    }

    /** The login screen the launcher started, once its first sync or clean is done and it waits for a tag. */
    public static ActivityController<LoginActivity> loginScreen() throws Exception {
        ActivityController<LoginActivity> login = next(LoginActivity.class);
        until(() -> login.get().findViewById(R.id.errorDisplay) != null, 30000);
        return login;
    }

    /** Anna logs in, chooses the location in the settings and activates the clock screen (kiosk mode on). */
    public static ActivityController<TimestationActivity> openClock(SyncServer server) throws Exception {
        ActivityController<AdminActivity> admin = loginAsAdmin(server);
        chooseLocation(admin);
        ShadowSettings.setCanDrawOverlays(true);
        admin.get().activateTimestation(null);
        return next(TimestationActivity.class);
    }

    /** Opens the settings from the admin screen, chooses the only location there and goes back. */
    public static void chooseLocation(ActivityController<AdminActivity> admin) throws Exception {
        admin.get().openSettings(null);
        ActivityController<SettingsActivity> settings = next(SettingsActivity.class);
        preference(settings, "pref_location").performClick();
        Host.idle(200);
        choose(0);
        settings.pause().stop().destroy();
        admin.pause().resume();
    }

    static Preference preference(ActivityController<SettingsActivity> settings, String key) {
        return ((SettingsFragment) settings.get().getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.FRAG_TAG)).findPreference(key);
    }

    /** Builds and shows the screen the app started last, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Host.idle(200);
        return screen;
    }

    public static void until(BooleanSupplier condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.idle(100);
        }
    }

    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void choose(int item) throws Exception {
        shadowOf(dialog().getListView()).performItemClick(item);
        Host.idle(200);
    }

    static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        Host.idle(200);
    }

    /** Types customer and licence number into the licence prompt and presses OK. */
    static void enterLicence(String customer, String number) throws Exception {
        AlertDialog prompt = dialog();
        ViewGroup fields = (ViewGroup) ((ViewGroup) prompt.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(customer);
        ((EditText) fields.getChildAt(1)).setText(number);
        press(prompt, AlertDialog.BUTTON_POSITIVE);
    }
}
