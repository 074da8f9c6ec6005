package com.tormetra.android.timestation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.LicenceServer;

/**
 * The program's start as a new user meets it: launcher, login screen, licence prompt, licence request, answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private LicenceServer licenceServer;

    @After
    public void tearDown() {
        if (licenceServer != null) {
            licenceServer.stop();
        }
    }

    /**
     * The launcher leads to the login screen, which asks for the licence; each answer that is no licence (no
     * connection, then the stand-in's refusal) is shown and the prompt comes back; abort closes the screen.
     */
    @Test
    public void startEndsAtLicencePromptWithRefusal() throws Exception {
        Host.newProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Screens.next(LoginActivity.class).get();

        assertEquals(login.getString(R.string.licence_error_no_connection), answer(login));
        licenceServer = new LicenceServer(LicenceServer.DEFAULT_PORT);
        licenceServer.start();
        assertEquals(login.getString(R.string.licence_error_invalid_licence), answer(login));

        assertFalse(LicenceController.isLicensed(login));
        assertNull(login.findViewById(R.id.errorDisplay));
        assertFalse(login.isFinishing());
        Screens.press(prompt(login), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
    }

    /** Enters customer and licence number in the prompt and returns the answer shown, after pressing its OK. */
    private static String answer(LoginActivity login) throws Exception {
        AlertDialog prompt = prompt(login);
        Screens.enterLicence(Host.CUSTOMER, Host.LICENCE_NUMBER);
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != prompt, 20000);
        AlertDialog answer = Screens.dialog();
        String text = Screens.message(answer);
        Screens.press(answer, AlertDialog.BUTTON_NEUTRAL);
        return text;
    }

    private static AlertDialog prompt(LoginActivity login) {
        AlertDialog prompt = Screens.dialog();
        assertEquals(login.getString(R.string.licence_enter_message), Screens.message(prompt));
        return prompt;
    }
}
