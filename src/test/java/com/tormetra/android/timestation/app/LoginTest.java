package com.tormetra.android.timestation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personrole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.SyncServer;

/**
 * Login behind the licence: the login screen's first sync against the sync stand-in, then the admin's login by NFC
 * tag; and the unknown person as the clock screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String UNKNOWN = "04111111111111";

    private SyncServer sync;
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        sync = Screens.syncServer();
    }

    /** Lets the login screen's tasks end (a tag's resume may start the database clean-up): not in the next test. */
    @After
    public void tearDown() throws Exception {
        waitForProgress();
        sync.stop();
    }

    /**
     * The first sync registers the device and brings the persons; then the login-by-tag screen shows, even when a
     * tag came while the sync ran (its resume starts a second sync, whose wait dialog must not hide the screen).
     */
    @Test
    public void firstSyncShowsLoginByTag() throws Exception {
        start();
        Host.tag(login, Screens.MAX);
        waitForProgress();
        assertNotNull(text(login.get(), R.id.errorDisplay));
        assertNotNull(Utils.getSqlHelper(Host.app()).select(SyncConf.class, 1L).getDeviceuid());
        assertEquals(2, Utils.getSqlHelper(Host.app()).select(PersonMobile.class).size());
    }

    /**
     * Only admins pass the login screen: an employee's and an unknown tag get "no rights", and so does the admin's
     * tag before her role starts; then it opens the admin screen.
     */
    @Test
    public void onlyTheAdminsTagLogsIn() throws Exception {
        start();
        waitForProgress();
        for (String tag : new String[] {Screens.MAX, UNKNOWN}) {
            Host.tag(login, tag);
            assertEquals(login.get().getString(R.string.no_rights), text(login.get(), R.id.errorDisplay));
            assertNull(shadowOf(Host.app()).getNextStartedActivity());
        }
        // a role counts only from its start on: Anna's admin role starting tomorrow gives "no rights" today
        Personrole role = Utils.getSqlHelper(Host.app()).select(Personrole.class, 1L);
        role.setValidfrom(System.currentTimeMillis() + 86400000L);
        Utils.getSqlHelper(Host.app()).update(role);
        Host.tag(login, Screens.ANNA);
        assertEquals(login.get().getString(R.string.no_rights), text(login.get(), R.id.errorDisplay));
        role.setValidfrom(1704067200000L);
        Utils.getSqlHelper(Host.app()).update(role);

        Host.tag(login, Screens.ANNA);
        assertEquals("Anna Admin\n", text(Screens.next(AdminActivity.class).get(), R.id.userDisplay));
    }

    /** The login screen lets only admins in; the clock screen books an unknown tag as the unknown person. */
    @Test
    public void unknownTagOnClockScreen() throws Exception {
        ActivityController<TimestationActivity> clock = Screens.openClock(sync);
        Host.tag(clock, UNKNOWN);
        Screens.choose(0);
        assertTrue(text(clock.get(), R.id.textDisplay).startsWith(clock.get().getString(R.string.unknown_person_genderboth) + "\n"));
    }

    /** Without the sync server the first sync fails and the screen offers to try again; with the server back, that succeeds. */
    @Test
    public void firstSyncFailsThenTryAgain() throws Exception {
        int port = sync.port();
        sync.stop();
        start();
        waitForProgress();
        AlertDialog tryAgain = Screens.dialog();
        assertTrue(Screens.message(tryAgain).endsWith(login.get().getString(R.string.try_again)));
        assertNull(text(login.get(), R.id.errorDisplay));

        sync = new SyncServer(port, new File("stubs/sync-data.json"));
        sync.start();
        Screens.press(tryAgain, AlertDialog.BUTTON_POSITIVE);
        waitForProgress();
        assertEquals("", text(login.get(), R.id.errorDisplay));
    }

    /** Starts the app, licensed for the sync stand-in, from its launcher: the login screen begins its first sync. */
    private void start() throws Exception {
        Host.newProcess();
        Host.storeLicence("http://localhost:" + sync.port());
        Robolectric.buildActivity(MainActivity.class).setup();
        login = Screens.next(LoginActivity.class);
    }

    /** Waits while a wait dialog of the login screen (first sync, database clean-up) shows. */
    private static void waitForProgress() throws Exception {
        Screens.until(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()), 60000);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
