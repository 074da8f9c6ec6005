/*
 * Runs the app's sync service against a local SyncServer loaded from stubs/sync-data.json, with a
 * stored licence whose URL points at that server's port. A receiver registered in setUp appends
 * the success flag of each sync_done broadcast to `done`. sync() starts the service and waits for
 * the next entry, so each test drives sync rounds one at a time. After each round the test checks
 * both sides: the device database through `db`, and the server's saved rows through objects().
 * Every test registers on its first sync and passes REGISTER false after that.
 */
package com.tormetra.android.timestation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.IdRange;
import com.tormetra.android.synclog.IdSwitch;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.timestation.dao.TimestationDao;
import com.tormetra.android.timestation.repository.TimestationRepository;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubs.SyncServer;

/**
 * The app's sync service against the sync stand-in, behind a stored licence whose settings point at it: the
 * first sync, booking and saving time records, and the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WitimestationSyncServiceTest {

    /**
     * The first test shows the sync data gives ADMIN_TAG to person 1 and MAX_TAG to person 2;
     * ADMIN_TAG logs in, and MAX_TAG books, so its records carry person_id 2.
     */
    private static final String ADMIN_TAG = "04A1B2C3D4E5F6";
    private static final String MAX_TAG = "04F6E5D4C3B2A1";
    /**
     * Key for server.objects() to list the TimerecordMobile rows the server has saved.
     */
    private static final String TRM = TimerecordMobile.class.getName();
    /**
     * One hour in milliseconds, used to age a booking by 20 hours and to bound the last clean
     * time.
     */
    private static final long HOUR = 3_600_000L;

    private SyncServer server;
    private WiSQLiteOpenHelper db;
    private TimestationRepository repository;
    /**
     * One entry per sync_done broadcast, in arrival order; sync() reads the entry at the size it
     * saw before starting, so it gets its own run's result only while runs do not overlap.
     */
    private final List<Boolean> done = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Port 0 lets the server take a free port, which is read back through port() once start()
        // has run.
        server = new SyncServer(0, new File("stubs/sync-data.json"));
        server.start();
        // Must follow start(), since the port that goes into the licence URL is only known then.
        Host.storeLicence("http://localhost:" + server.port());
        // Registered before any sync so no sync_done broadcast is missed; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as a failed sync.
                done.add(intent.getBooleanExtra("EXTRA_SYNC_SUCCESS", false));
            }
        }, new IntentFilter("com.tormetra.android.synclog.sync_done"), Context.RECEIVER_NOT_EXPORTED);
        SyncApp.init(Host.app()); // as the login screen does before its first sync
        db = Utils.getSqlHelper(Host.app());
        // The repository wraps the same helper the assertions read, so bookings and checks see one
        // database.
        repository = new TimestationRepository(new TimestationDao(db));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the sync service as the login screen does (REGISTER on its first sync) and waits for sync_done. */
    private boolean sync(boolean register) throws Exception {
        int before = done.size();
        Host.app().startService(new Intent(Host.app(), SyncApp.getSyncServiceClass(Host.app())).putExtra("REGISTER", register));
        // At most 300 rounds of 100 ms each, so a sync has about 30 s to report before the
        // assertion below fails.
        for (int i = 0; i < 300 && done.size() == before; i++) {
            Host.idle(100);
        }
        assertTrue("no sync_done", done.size() > before);
        // The flag of the first broadcast after this start, even if more have arrived since.
        return done.get(before);
    }

    /** The admin logs in; the clock screen then books into today's processing. */
    private long todaysProcessing() {
        // Logging in by tag comes first; the active processing read next is the one the clock
        // screen books into.
        Utils.getSessionController(Host.app()).createContextByTag(ADMIN_TAG);
        return Utils.getActiveSimpleProcessing(Host.app()).getId();
    }

    @Test
    public void firstSyncRegistersTakesAnIdRangeAndSelectsPersonsAndLocation() throws Exception {
        assertTrue(sync(true));

        // Registration leaves a device uid in SyncConf row 1 and exactly one id range.
        assertNotNull(db.select(SyncConf.class, 1L).getDeviceuid());
        assertEquals(1, db.select(IdRange.class).size());
        assertEquals(ADMIN_TAG, db.select(PersonMobile.class, 1L).getTag());
        assertEquals(MAX_TAG, db.select(PersonMobile.class, 2L).getTag());
        assertEquals(8, db.select(Location.class, 1L).getLocationtype_id());
    }

    @Test
    public void arrivalAndLeaveAreBookedToATimerecordMobileAndSaved() throws Exception {
        assertTrue(sync(true));
        long spId = todaysProcessing();
        // Arrival of person 2 now, under processingtype 2.
        repository.editTimerecordStart(spId, MAX_TAG, System.currentTimeMillis(), 2);

        assertTrue(sync(false));
        TimerecordMobile trm = db.select(TimerecordMobile.class, db.select(TimerecordRaw.class).get(0).getTimerecordmobile_id());
        // The record has been given an id of at least 1,000,000, which the test expects from the
        // id range, and is flagged synced.
        assertTrue(trm.getId() >= 1_000_000 && trm.isSynced());
        JsonObject saved = server.objects(TRM).get(0);
        assertEquals(trm.getId(), saved.get("id").getAsLong());
        assertEquals(2, saved.get("person_id").getAsLong());
        // An end of 0 on the server marks the record as still open.
        assertEquals(0, saved.get("end").getAsLong());

        // Leave is booked on the person's last open raw record.
        repository.editTimerecordEnd(spId, repository.getLastIncompleteTimerecordRaw(MAX_TAG), System.currentTimeMillis());
        assertTrue(sync(false));
        // Still one server row: saving the end updated the existing record instead of adding
        // another.
        assertEquals(1, server.objects(TRM).size());
        assertEquals(db.select(TimerecordRaw.class).get(0).getEnd(), server.objects(TRM).get(0).get("end").getAsLong());
    }

    @Test
    public void saveAnsweredWithAReferenceErrorResendsTheReferencedRow() throws Exception {
        assertTrue(sync(true));
        // a record the device takes for saved though the server never got it, and a protocol that names it
        TimerecordMobile trm = new TimerecordMobile();
        trm.setPerson_id(2);
        trm.setStart(System.currentTimeMillis());
        // Saved and then flagged synced, so the sync will not send it; the protocol saved next
        // stays unsynced and will be sent.
        SyncUtils.save(db, trm, true);
        trm.setSynced(true);
        db.update(trm);
        Timerecordprotocol protocol = new Timerecordprotocol();
        protocol.setTimerecord_id(trm.getId());
        SyncUtils.save(db, protocol, true);

        // The server refuses the protocol because the record it names is missing; the device
        // answers by clearing the record's synced flag, and the server still holds no record.
        assertFalse(sync(false));
        assertFalse(db.select(TimerecordMobile.class, trm.getId()).isSynced());
        assertTrue(server.objects(TRM).isEmpty());

        // The second round sends the record and then the protocol that references it.
        assertTrue(sync(false));
        assertEquals(trm.getId(), server.objects(TRM).get(0).get("id").getAsLong());
        assertEquals(trm.getId(), server.objects(Timerecordprotocol.class.getName()).get(0).get("timerecord_id").getAsLong());
    }

    @Test
    public void recordsBookedWithoutFreeIdsAreSentUnderRangeIdsWithTheirReferences() throws Exception {
        assertTrue(sync(true));
        for (IdRange range : db.select(IdRange.class)) {
            db.delete(range); // the device has used up its ids
        }
        // Booked with no id range left, so the records start under ids from outside a range.
        repository.editTimerecordStart(todaysProcessing(), MAX_TAG, System.currentTimeMillis(), 2);

        assertTrue(sync(false));
        TimerecordMobile trm = db.select(TimerecordMobile.class).get(0);
        Timerecordprotocol protocol = db.select(Timerecordprotocol.class).get(0);
        long processingId = db.select(Processing.class).get(0).getId();
        // After the sync, the record, its protocol and the processing all carry ids of at least
        // 1,000,000.
        assertTrue(trm.getId() >= 1_000_000 && protocol.getId() >= 1_000_000 && processingId >= 1_000_000);
        // Every reference follows the switch: the raw record and the protocol point to the new
        // record id, and the record points to the new processing id.
        assertEquals(trm.getId(), db.select(TimerecordRaw.class).get(0).getTimerecordmobile_id());
        assertEquals(trm.getId(), protocol.getTimerecord_id());
        assertEquals(processingId, trm.getProcessing_id());
        // No IdSwitch rows remain once the switch has been carried through.
        assertTrue(db.select(IdSwitch.class).isEmpty());
        assertEquals(trm.getId(), server.objects(TRM).get(0).get("id").getAsLong());
        assertEquals(processingId, server.objects(TRM).get(0).get("processing_id").getAsLong());
    }

    @Test
    public void savedRecordsOlderThanFifteenHoursAreCleanedInTheCleanHoursOnly() throws Exception {
        assertTrue(sync(true));
        long spId = todaysProcessing();
        // Person 2's arrival is 20 hours old, over the fifteen hours; person 1's, booked below, is
        // current.
        repository.editTimerecordStart(spId, MAX_TAG, System.currentTimeMillis() - 20 * HOUR, 2);
        repository.editTimerecordStart(spId, ADMIN_TAG, System.currentTimeMillis(), 2);
        DatabaseState lastCleanLongAgo = new DatabaseState();
        lastCleanLongAgo.setId(1L);
        // DatabaseState row 1 with lastclean left at its default, so a clean falls due.
        db.updateOrInsert(lastCleanLongAgo);

        // the sync cleans after saving, but only within the clean hours (UTC) of the resources; the app reads the
        // wall clock, so a run checks the side of the window it falls on
        boolean cleanHourBefore = isCleanHour();
        assertTrue(sync(false));
        boolean cleanHourAfter = isCleanHour();
        int left = db.select(TimerecordMobile.class).size();
        // One record left if a clean ran and two if not; the run passes when the count matches the
        // window check taken either before or after the sync.
        assertTrue(left == (cleanHourBefore ? 1 : 2) || left == (cleanHourAfter ? 1 : 2));

        // the clean itself, as the sync runs it in those hours
        SyncApp.needsClean(Host.app());
        // The clean removes person 2's old record and its raw record, keeps person 1's, and sets
        // lastclean within the last hour.
        SyncApp.clean(Host.app());
        assertEquals(1, db.select(TimerecordMobile.class).size());
        assertEquals(1, db.select(TimerecordMobile.class).get(0).getPerson_id());
        assertEquals(1, db.select(TimerecordRaw.class).size());
        assertTrue(db.select(DatabaseState.class, 1L).getLastclean() > System.currentTimeMillis() - HOUR);
    }

    private static boolean isCleanHour() {
        // UTC hour of day, 0 to 23.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Both bounds are inclusive: with bounds 1 and 4, hour 4 counts and hour 5 does not.
        return Host.app().getResources().getInteger(R.integer.clean_only_from_hour_utc) <= hour
                && hour <= Host.app().getResources().getInteger(R.integer.clean_only_to_hour_utc);
    }
}
