package com.tormetra.android.timestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import com.tormetra.android.kiosk.service.KioskService;
import com.tormetra.android.licence.LicenceController;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Does for the tests what Android does for the app: initialises WorkManager as the startup provider of a merged
 * manifest would, runs the services the app starts, lets the main looper run, and hands NFC tags to a screen.
 * {@link #storeLicence} leaves the licence as a granted licence request does, through the app's own controller.
 */
public final class Host {

    public static final String CUSTOMER = "4711";
    public static final String LICENCE_NUMBER = "ABC-123";
    public static final String SYNC_AUTH = Base64.getEncoder().encodeToString("sync:sync".getBytes());

    private Host() {
    }

    /** The device's external storage: one for the process, as FileProvider caches its roots per process. */
    private static Path sdcard;

    /** Mounts external storage as a device has it: the public folders (Download, ...) lie on the card. */
    public static void mountStorage() throws Exception {
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startWorkManager() {
        // the package manager names the main process after the package; WorkManager runs work only there
        app().getApplicationInfo().processName = app().getPackageName();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.tormetra.android.timestation.androidx-startup");
    }

    /**
     * Starts the app in a new process, as Android does for every run: the singletons of the app and of WorkManager
     * begin empty (all tests share one class loader, so they would hold the last test's database and session),
     * then WorkManager starts as above. The device has Android's default settings of automatic date, time and zone.
     */
    public static void newProcess() throws Exception {
        android.provider.Settings.Global.putInt(app().getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        android.provider.Settings.Global.putInt(app().getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 1);
        String[] singletons = {"com.tormetra.android.sqlite.WiDatabaseManager.INSTANCE",
                "com.tormetra.android.timestation.Utils.sqlHelper", "com.tormetra.base.WibaseDatabaseController.INSTANCE",
                "com.tormetra.base.db.WibaseDB.INSTANCE", "com.tormetra.android.session.WibaseSingleSessionController.INSTANCE",
                "com.tormetra.android.session.WibaseMultiSessionController.INSTANCE",
                "com.tormetra.android.synclog.SyncCache.INSTANCE", "com.tormetra.android.http.HttpApp.INSTANCE",
                "com.tormetra.android.timestation.app.AdminActivity.updateServiceController",
                "androidx.work.impl.WorkManagerImpl.sDefaultInstance", "androidx.work.impl.WorkManagerImpl.sDelegatedInstance",
                "androidx.startup.AppInitializer.sInstance"};
        for (String singleton : singletons) {
            int dot = singleton.lastIndexOf('.');
            java.lang.reflect.Field field = Class.forName(singleton.substring(0, dot)).getDeclaredField(singleton.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        startWorkManager();
    }

    /** Stores licence row 1 with the sync settings, as LicenceController does with a granted answer. */
    public static void storeLicence(String syncUrl) throws Exception {
        JSONObject answer = new JSONObject()
                .put("licence", new JSONObject()
                        .put("customer", "Muster GmbH")
                        .put("modules", new org.json.JSONArray().put(new JSONObject()
                                .put("name", "timestation").put("usablefrom", 0).put("usabletill", 0)))
                        .put("settings", new org.json.JSONArray()
                                .put(new JSONObject().put("name", "sync_url").put("value", syncUrl))
                                .put(new JSONObject().put("name", "sync_auth").put("value", SYNC_AUTH))));
        if (!LicenceController.saveLicence(app(), CUSTOMER, LICENCE_NUMBER, answer)) {
            throw new IllegalStateException("licence not stored");
        }
    }

    /** Lets the main looper and the app's started services run for the given time. */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Starts the services the app asked for, as the system would; their work runs on the service's own thread.
     * The kiosk watchdog is left out: its endless thread would outlive the test (it has a test of its own).
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (type != KioskService.class) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Hands a tag with the given hex id to the screen, as the NFC foreground dispatch does. */
    public static void tag(ActivityController<?> screen, String hex) throws Exception {
        byte[] id = new byte[hex.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
        intent.putExtra(NfcAdapter.EXTRA_ID, id);
        screen.pause().newIntent(intent).resume();
        idle(300);
    }

    /**
     * Does the download manager's part for the downloads the app queued: fetches each URI into the request's
     * destination, marks it successful and broadcasts ACTION_DOWNLOAD_COMPLETE.
     */
    public static void completeDownloads() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, Paths.get(request.getDestination().getPath()));
                }
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        idle(300);
    }
}
