package com.tormetra.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.app.AdminActivity;
import com.tormetra.android.timestation.app.LoginActivity;
import com.tormetra.android.timestation.app.MainActivity;
import com.tormetra.android.timestation.app.SettingsActivity;
import com.tormetra.android.timestation.app.SettingsFragment;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.base.SyncApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.SyncServer;
import stubs.UpdateServer;

/**
 * App update: the admin screen's periodic check against the update stand-in, the download, the install through
 * UpdateFileProvider and the discard; and the rules of the check (licence, which version is taken).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String ADMIN = "04A1B2C3D4E5F6";

    private File apks;
    private UpdateServer updateServer;
    private SyncServer syncServer;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.mountStorage();
        apks = Files.createTempDirectory("apks").toFile();
        updateServer = new UpdateServer(UpdateServer.DEFAULT_PORT, apks, "*");
        updateServer.start();
    }

    @After
    public void tearDown() {
        updateServer.stop();
        if (syncServer != null) {
            syncServer.stop();
        }
        for (File apk : apks.listFiles()) {
            new File(downloads(), apk.getName()).delete();
            apk.delete();
        }
        apks.delete();
    }

    /**
     * From the program's start to the admin screen, whose periodic check downloads the newer APK of the stand-in;
     * the admin screen and the settings' version entry then install it, and "discard update" deletes it.
     */
    @Test
    public void updateFromAdminScreen() throws Exception {
        File apk = new File(downloads(), offer("witimestation-0.2.0-2.apk"));
        syncServer = new SyncServer(0, new File("stubs/sync-data.json"));
        syncServer.start();
        Host.storeLicence("http://localhost:" + syncServer.port());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                next(Robolectric.buildActivity(MainActivity.class).setup().get())).setup();
        await(() -> login.get().findViewById(R.id.errorDisplay) != null);
        Host.tag(login, ADMIN);
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, next(login.get())).setup().get();

        // the system fires the repeating alarm the admin screen set
        shadowOf((AlarmManager) admin.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        await(() -> shadowOf(downloadManager()).getRequestCount() == 1);
        Host.completeDownloads();
        UpdateLifecyleStatus status = status();
        assertEquals(apk.getPath(), status.getFilepath());
        assertEquals("0.2.0", status.getNewVersion());
        assertEquals(Long.valueOf(2), status.getNewVersionCode());

        AdminActivity again = Robolectric.buildActivity(AdminActivity.class).setup().get();
        dialogTitled("Install update (0.2.0)").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        assertInstalls(next(again), apk);
        assertTrue(again.isFinishing());

        admin.openSettings(null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(admin)).setup().get();
        Host.idle(300);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag(SettingsFragment.FRAG_TAG);
        Preference version = fragment.findPreference("pref_version");
        assertTrue(version.getSummary().toString().endsWith("!)"));
        version.performClick();
        assertInstalls(next(settings), apk);

        fragment.findPreference("pref_delete_update").performClick();
        Host.idle(300);
        assertFalse(apk.exists());
        assertNull(status().getFilepath());
    }

    /**
     * The check as the alarm starts it: without a licence the service asks nothing; with one, the current and an
     * older version on the stand-in are no update; of two newer ones the newest is downloaded.
     */
    @Test
    public void checkRules() throws Exception {
        offer("witimestation-0.0.9-0.apk");
        offer("witimestation-0.1.0-1.apk");
        alarm();
        Host.idle(3000);
        assertEquals(0, updateServer.checks());

        Host.storeLicence("http://localhost:" + SyncServer.DEFAULT_PORT);
        alarm();
        await(() -> updateServer.checks() == 1);
        Host.idle(1000);
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        assertNull(status().getFilepath());

        offer("witimestation-0.3.0-3.apk");
        offer("witimestation-0.2.0-2.apk");
        alarm();
        await(() -> shadowOf(downloadManager()).getRequestCount() == 1);
        Host.completeDownloads();
        assertEquals(new File(downloads(), "witimestation-0.3.0-3.apk").getPath(), status().getFilepath());
        assertEquals(Long.valueOf(3), status().getNewVersionCode());
    }

    /** The intent starts the package installer on a content URI through which UpdateFileProvider serves the APK. */
    private static void assertInstalls(Intent intent, File apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.tormetra.android.timestation/download/" + apk.getName(), intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = Host.app().getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Puts an APK (content: its name) into the stand-in's folder; returns its name. */
    private String offer(String name) throws Exception {
        Files.write(new File(apks, name).toPath(), name.getBytes());
        return name;
    }

    /** Delivers the update alarm to the app's receiver, as the system does when it fires. */
    private static void alarm() {
        new UpdateServiceBroadcastReceiver().onReceive(Host.app(), new Intent(Host.app(), UpdateServiceBroadcastReceiver.class));
    }

    private static UpdateLifecyleStatus status() {
        return DatabaseController.getUpdatelifecycleStatus(SyncApp.getSqlHelper(Host.app()));
    }

    private static DownloadManager downloadManager() {
        return (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static AlertDialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (dialog.isShowing() && view != null && title.contentEquals(view.getText())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Lets the app run until the condition holds (at most 60 s). */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
