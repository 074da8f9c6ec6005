/*
 * Drives the yes/no dialog through Robolectric on a fresh AppCompatActivity. Each test shows it
 * through showYesNo, checks what it displays, answers it with a button or Back, and then reads the
 * answers list that the shared listener fills. The main looper is idled after each action, so
 * posted work such as showing or dismissing has happened before the assertions run. A last test
 * checks a RowAdapter's count and items after updateData.
 */
package com.tormetra.android.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.widget.RowAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The yes/no dialog of common.gui.Dialog as a screen shows it and a user answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogTest {

    private AppCompatActivity activity;
    /**
     * Holds each listener call in order, so a test can check both which callback ran and that no
     * other did; each test instance starts with it empty.
     */
    private final List<String> answers = new ArrayList<>();

    private final YesNoDialogListener listener = new YesNoDialogListener() {
        @Override
        public void onYes() {
            answers.add("yes");
        }

        @Override
        public void onNo() {
            answers.add("no");
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window the
        // dialog can attach to.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private AlertDialog showYesNo() {
        Dialog.yesNo(activity, "Update", "Install the new version now?", listener);
        // Idling lets the show complete before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        // Takes the most recent dialog Robolectric saw; the cast requires Dialog.yesNo to build an
        // androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yesNoShowsItsTextsAndCallsOnYes() {
        AlertDialog dialog = showYesNo();

        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(com.tormetra.android.core.R.id.alertTitle)).getText().toString());
        assertEquals("Install the new version now?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(com.tormetra.android.core.R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(com.tormetra.android.core.R.string.no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(List.of("yes"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noButtonCallsOnNoOnly() {
        AlertDialog dialog = showYesNo();

        press(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of("no"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backPressDoesNotCloseIt() {
        AlertDialog dialog = showYesNo();

        // The assertions below expect Back plus an idle to leave the dialog open and to call
        // neither onYes nor onNo.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());
    }

    /** A row list counts and shows the rows that updateData hands it. */
    @Test
    public void aRowListShowsItsUpdatedRows() {
        // The adapter starts with one row and updateData replaces it, so the count is 2, not 3,
        // and index 1 is the second new row.
        RowAdapter rows = new RowAdapter(activity, new ArrayList<>(List.of("Max")));
        rows.updateData(new ArrayList<>(List.of("Anna", "Tom")));
        assertEquals(2, rows.getCount());
        assertEquals("Tom", rows.getItem(1));
    }
}
