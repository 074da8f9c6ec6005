/*
 * Checks kiosk mode through Host, which resets the app's singletons and starts WorkManager at the
 * start of each scenario. The boot test sends BOOT_COMPLETED before and after
 * Utils.activateKioskMode and reads the next started activity. The watchdog test builds by hand
 * the KioskService that activation asked for, makes the app look backgrounded through the
 * ActivityManager shadow's process list, and waits for the launcher to start. It then lets a
 * thread die with an uncaught exception and expects the process killed and an alarm that starts
 * the launcher again when fired.
 */
package com.tormetra.android.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.tormetra.android.kiosk.service.KioskService;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.app.MainActivity;
import com.tormetra.android.timestation.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * Kiosk mode keeps the app in front: after boot, while it runs in the background, and after a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    private static Intent nextStarted() {
        // Pops the next activity start recorded on the application; each call consumes one, and it
        // returns null when none is pending.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static void assertLauncherStarted(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is checked as well as the target class.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** BOOT_COMPLETED starts the launcher only when kiosk mode was on. */
    @Test
    public void bootStartsTheLauncherInKioskModeOnly() throws Exception {
        Host.newProcess();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(200);
        // Without kiosk mode, the broadcast must start nothing.
        assertNull(nextStarted());

        Utils.activateKioskMode(Host.app());
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(200);
        assertLauncherStarted(nextStarted());
    }

    /**
     * The watchdog the application starts brings the launcher back once the app is in the background; a crash ends
     * the process and an alarm starts the launcher again.
     */
    @Test
    public void watchdogAndCrashHandlerRestartTheApp() throws Exception {
        Host.newProcess();
        Utils.activateKioskMode(Host.app());
        Intent start = shadowOf(Host.app()).getNextStartedService();
        assertEquals(KioskService.class.getName(), start.getComponent().getClassName());
        // Host.idle leaves KioskService out, so the test builds it from the intent that activation
        // queued and runs one startCommand itself.
        ServiceController<KioskService> watchdog = Robolectric.buildService(KioskService.class, start).create();
        watchdog.startCommand(0, 1);
        Host.idle(1500);
        assertNull(nextStarted()); // in the foreground
        RunningAppProcessInfo app = new RunningAppProcessInfo(Host.app().getPackageName(), Process.myPid(), null);
        // Foreground-service importance ranks below IMPORTANCE_FOREGROUND, so with only this
        // process listed the app counts as not in front.
        app.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
        // A one-slot array lets the lambda store the intent it polls, since locals captured by a
        // lambda must be effectively final.
        Intent[] started = new Intent[1];
        Screens.until(() -> (started[0] = nextStarted()) != null, 5000);
        // Destroys the watchdog service once its restart has been seen, before the crash half of
        // the test.
        watchdog.destroy();
        assertLauncherStarted(started[0]);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // join returns after the uncaught exception has reached the default handler, so the kill
        // can be checked right after.
        crashing.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest scheduled alarm, doing the system's part after the process was
        // killed.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle(200);
        assertLauncherStarted(nextStarted());
    }
}
