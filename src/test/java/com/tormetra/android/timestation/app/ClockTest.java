package com.tormetra.android.timestation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.kiosk.Utils;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.content.ScheduledServiceReceiver;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stubs.SyncServer;

/**
 * The clock screen as staff use it: clocking in and out by tag, the scheduled sync that saves the bookings, and
 * the admin's way out of kiosk mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    private SyncServer sync;
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private ActivityController<TimestationActivity> clock;

    @Before
    public void setUp() throws Exception {
        sync = Screens.syncServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @After
    public void tearDown() {
        sync.stop();
    }

    private static List<TimerecordRaw> records() {
        return SyncApp.getSqlHelper(Host.app()).select(TimerecordRaw.class);
    }

    private String shown() {
        return ((TextView) clock.get().findViewById(R.id.textDisplay)).getText().toString();
    }

    /** The screen shows the scan in the given colour, with the given label and sound. */
    private void assertShown(int color, String label, int sound) {
        assertEquals(color, ((ColorDrawable) clock.get().getWindow().getDecorView().getBackground()).getColor());
        assertTrue(shown(), shown().startsWith("Max Muster\nMontage\n") && shown().endsWith(label + "\n"));
        assertEquals(sound, sounds.get(sounds.size() - 1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(sounds.size() - 1).getState());
    }

    /**
     * Max's tag, with the type chosen from the location's group, books an arrival (green, "coming"); the same tag
     * within 3 s books nothing; after that it closes the record (red, "going"); the screen resets after 5 s.
     */
    @Test
    public void maxArrivesAndLeavesAndATagWithin3sBooksNothing() throws Exception {
        clock = Screens.openClock(sync);

        Host.tag(clock, Screens.MAX);
        Screens.choose(1); // the location's only group holds two types; the second is "Montage" (3)
        TimerecordRaw record = records().get(0);
        assertEquals(2, record.getPerson_id());
        assertEquals(3, record.getProcessingtype_id());
        assertEquals(1, record.getLocation_id());
        assertEquals(0, record.getEnd());
        assertShown(Color.GREEN, "arrives", R.raw.coming);

        Host.tag(clock, Screens.MAX);
        assertEquals(1, records().size());
        assertEquals(0, records().get(0).getEnd());

        Thread.sleep(3000);
        Host.tag(clock, Screens.MAX);
        assertEquals(1, records().size());
        record = records().get(0);
        assertTrue(record.isFinished() && record.getEnd() >= record.getStart());
        assertShown(Color.RED, "leaves", R.raw.going);
        Screens.until(() -> shown().equals(clock.get().getString(R.string.ready)), 10000);
    }

    /** Without an activation of today's processing, Max's tag still books his arrival, and so does the shared booking. */
    @Test
    public void withoutAnActivationTheTagStillBooksTheArrival() throws Exception {
        clock = Screens.openClock(sync);
        long today = com.tormetra.android.timestation.Utils.getActiveSimpleProcessing(Host.app()).getId(); // with its activation
        SyncApp.getSqlHelper(Host.app()).deleteList(SyncApp.getSqlHelper(Host.app()).select(ProcessingtypeActivation.class));

        Host.tag(clock, Screens.MAX);
        Screens.choose(1);
        assertEquals(1, records().size());
        assertShown(Color.GREEN, "arrives", R.raw.coming);

        assertTrue(com.tormetra.android.timestation.Utils.getDatabaseController(Host.app()).editTimerecordByTag(today, Screens.ANNA));
        assertEquals(2, records().size());
    }

    /**
     * The login armed the alarm of ScheduledServiceReceiver; when it goes off, the receiver starts the sync service,
     * which books Max's arrival and saves it to the server, and arms the alarm again. The sync icon turns green.
     */
    @Test
    public void theSyncAlarmSavesTheArrivalAndTheIconTurnsGreen() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // "alarms and reminders" allowed on the device
        clock = Screens.openClock(sync);
        Host.tag(clock, Screens.MAX);
        Screens.choose(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ScheduledServiceReceiver.class.getName(), alarm.getComponent().getClassName());

        Host.app().sendBroadcast(alarm); // the alarm goes off
        String type = TimerecordMobile.class.getName();
        Screens.until(() -> !sync.objects(type).isEmpty(), 30000);
        assertEquals(2, sync.objects(type).get(0).get("person_id").getAsLong());
        assertEquals(2, sync.objects(type).get(0).get("processingtype_id").getAsLong());
        assertEquals(alarm.getComponent(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent());
        ImageView icon = clock.get().findViewById(R.id.sync_state);
        Screens.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.sync_green, 5000);
    }

    /**
     * With kiosk mode switched off in the settings, the admin's next login opens the clock screen, which has no
     * location: a tag gives the dialog and books nothing. The admin's tag opens the admin screen.
     */
    @Test
    public void withoutLocationATagGivesTheDialogAndBooksNothing() throws Exception {
        ActivityController<AdminActivity> admin = Screens.loginAsAdmin(sync);
        admin.get().openSettings(null);
        ActivityController<SettingsActivity> settings = Screens.next(SettingsActivity.class);
        Screens.preference(settings, "pref_use_kioskmode").performClick();
        Screens.preference(settings, "pref_logout").performClick();
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        Screens.next(MainActivity.class);
        Host.tag(Screens.loginScreen(), Screens.ANNA);
        clock = Screens.next(TimestationActivity.class);

        Host.tag(clock, Screens.MAX);
        assertEquals(clock.get().getString(R.string.no_location_set_message), Screens.message(Screens.dialog()));
        assertTrue(records().isEmpty());

        Host.tag(clock, Screens.ANNA);
        Screens.next(AdminActivity.class);
    }

    /** Five quick taps on the photo ask for the licence data: wrong data give the info dialog, right ones the admin screen. */
    @Test
    public void fiveTapsOnThePhotoLeaveKioskModeOnlyWithTheStoredLicence() throws Exception {
        clock = Screens.openClock(sync);
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 4; i++) {
            clock.get().findViewById(R.id.photoView).performClick();
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        clock.get().findViewById(R.id.photoView).performClick();
        Screens.enterLicence(Host.CUSTOMER, "ABC-124");
        assertEquals(clock.get().getString(R.string.licence_error_invalid_licence), Screens.message(Screens.dialog()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        clock.get().findViewById(R.id.photoView).performClick(); // the sixth quick tap asks again
        Screens.enterLicence(Host.CUSTOMER, Host.LICENCE_NUMBER);
        Screens.next(AdminActivity.class);
        assertFalse(Utils.isKioskModeActive(Host.app()));
    }
}
