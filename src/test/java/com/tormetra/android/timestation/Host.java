package com.tormetra.android.timestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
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

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startWorkManager() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.tormetra.android.timestation.androidx-startup");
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
}
