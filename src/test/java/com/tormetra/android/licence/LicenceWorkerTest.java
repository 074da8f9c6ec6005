/*
 * Starts the app with a stored licence, opens the login screen and waits up to 30 seconds for the
 * licence worker to log INVALID LICENCE, meaning the licence server refused the refresh. A stub
 * licence server on its default port and a sync server from Screens run for each test and are
 * stopped afterwards. The stored licence must still hold the values Host.storeLicence wrote, and
 * the unique work updateLicenceWorker must be ENQUEUED, waiting for its next run.
 */
package com.tormetra.android.licence;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.app.MainActivity;
import com.tormetra.android.timestation.app.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.LicenceServer;
import stubs.SyncServer;

/**
 * The licence refresh that the login screen's licence check schedules through WorkManager every 12 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceWorkerTest {

    private LicenceServer licenceServer;
    private SyncServer sync;

    @Before
    public void setUp() throws Exception {
        licenceServer = new LicenceServer(LicenceServer.DEFAULT_PORT);
        licenceServer.start();
        sync = Screens.syncServer();
    }

    @After
    public void tearDown() {
        licenceServer.stop();
        sync.stop();
    }

    /** The worker runs at once, asks the licence server again and, refused, keeps the stored licence. */
    @Test
    public void refusedRefreshKeepsTheStoredLicence() throws Exception {
        Host.newProcess();
        // The licence's sync URL points at the stub sync server's port.
        Host.storeLicence("http://localhost:" + sync.port());
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.loginScreen();
        // Polls Robolectric's captured log, using the worker's class name as the tag.
        Screens.until(() -> ShadowLog.getLogsForTag(LicenceWorker.class.getName()).stream()
                .anyMatch(log -> log.msg.equals("INVALID LICENCE")), 30000);

        Licence licence = LicenceController.getLicence(Host.app());
        assertEquals(Host.CUSTOMER, licence.getCustomer());
        assertEquals(Host.LICENCE_NUMBER, licence.getLicenceNumber());
        assertEquals("Muster GmbH", licence.getName());
        // get(0) assumes the unique work name has exactly one entry.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(Host.app())
                .getWorkInfosForUniqueWork("updateLicenceWorker").get().get(0).getState());
    }
}
