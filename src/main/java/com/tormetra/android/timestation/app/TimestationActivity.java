/*
 * Runs a kiosk-style time clock screen. Each NFC tag read in tagIdRead does one of three things:
 * it opens the admin screen, it is ignored as a repeat, or it closes the tag's open time record or
 * starts a new one. Starting a record first asks for a processing type group and type when there
 * is more than one. Every outcome paints the screen green (arriving), red (leaving) or white
 * (error) and calls resetUIWithDelay, whose counter and shared Timer bring it back to the ready
 * state. The kiosk and sync delegates are created lazily and receive the lifecycle, focus, key and
 * back events, while the repository and database controller are rebuilt on demand when their
 * connection or SQL helper is gone.
 */
package com.tormetra.android.timestation.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.kiosk.app.KioskActivityDelegate;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.session.pojo.SimpleRole;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.timestation.Constants;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.timestation.dao.TimestationDao;
import com.tormetra.android.timestation.repository.TimestationRepository;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Processingtypegroup;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import io.sentry.Sentry;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimestationActivity extends NfcAppCompatToolbarActivity {

    private static final String LOGTAG = TimestationActivity.class.getSimpleName();

    private KioskActivityDelegate kioskActivityDelegate;
    private WibaseDatabaseController databaseController;
    private SyncActivityDelegate syncActivityDelegate;
    private TimestationRepository timestationRepository;

    /*caching last read tag values for 3 seconds*/
    private String lastTag;
    /**
     * lastTag and lastScantime are set together in tagIdRead once a location exists and before any
     * record is written, so a failed scan, or one still waiting on a dialog, also blocks a quick
     * repeat of the same tag.
     */
    private long lastScantime = 0;

    /**
     * Counts pending reset tasks: it goes up for each scheduled reset and down on the UI thread as
     * each one fires, and the screen resets only when it reaches zero or below.
     */
    private long resetUICallCnt = 0;
    /**
     * Created on first use, then cancelled and cleared in onDestroy; a cancelled java.util.Timer
     * cannot schedule again, so the field is nulled to force a new one.
     */
    private Timer resetUITimer;
    /**
     * Holds the time of the previous photo tap; after the first tap it is never set back to zero,
     * so the first-tap branch in photoViewClicked runs only once per activity instance.
     */
    private long lastPhotoClickTimestamp = 0;
    private int photoClickCount = 0;

    /**
     * Returns the cached repository, building a new one over a fresh DAO when none exists yet or
     * the current one reports it is no longer connected.
     */
    private TimestationRepository getTimestationRepository() {
        if(timestationRepository == null || !timestationRepository.isConnected()) {
            timestationRepository = new TimestationRepository(new TimestationDao(Utils.getSqlHelper(this)));
        }
        return timestationRepository;
    }

    /**
     * Uses the same lazy rebuild as the repository, triggered when the controller has lost its SQL
     * helper; getSqlHelper and the three log helpers all go through here.
     */
    private WibaseDatabaseController getDatabaseController() {
        if (databaseController == null || databaseController.getSqlHelper() == null) {
            databaseController = Utils.getDatabaseController(this);
        }
        return databaseController;
    }

    private WiSQLiteOpenHelper getSqlHelper() {
        return getDatabaseController().getSqlHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the sync delegate first, then createInternal lets the kiosk delegate install the
        // layout.
        getOrCreateSyncActivityDelegate();
        createInternal();
    }

    protected void createInternal() {
        getOrCreateKioskActivityDelegate().setContentView(R.layout.activity_timestation);
    }

    private KioskActivityDelegate getOrCreateKioskActivityDelegate() {
        if(kioskActivityDelegate == null) {
            kioskActivityDelegate = new KioskActivityDelegate<>(this);
        }
        return kioskActivityDelegate;
    }

    private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
        if(syncActivityDelegate == null) {
            syncActivityDelegate = new SyncActivityDelegate<>(this);
        }
        return syncActivityDelegate;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeSyncState();
        KioskActivityDelegate kioskActivityDelegate = getOrCreateKioskActivityDelegate();
        kioskActivityDelegate.onResume();

        // The toolbar is registered as the support action bar on every resume and then hidden from
        // the kiosk screen.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);

        // Without an authenticated user, Utils.logout is called; with one, the name and roles only
        // go to the debug log.
        SimpleUser user = Utils.getAuthenticatedUser(this);
        if(user != null) {
            logUser(user);
        } else {
            Utils.logout(this);
        }
    }

    private void resumeSyncState() {
        // Sets the current sync icon directly, then registers the same view with the sync delegate
        // and resumes it.
        refreshSyncImage();
        getOrCreateSyncActivityDelegate().applyToImageView(R.id.sync_state, WibaseSyncUtils.getStateIconResourceId(this), null);
        getOrCreateSyncActivityDelegate().onResume(this);
    }

    @Override
    public void invalidateOptionsMenu() {
        // Every menu invalidation also redraws the sync state icon.
        super.invalidateOptionsMenu();
        refreshSyncImage();
    }

    private void refreshSyncImage() {
        ImageView imageView = findViewById(R.id.sync_state);
        imageView.setImageResource(WibaseSyncUtils.getStateIconResourceId(this));
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        final String tagIdHex = CodecUtils.toHex(tagId);

        // An empty hex string is treated as a failed read and shows the error screen.
        if (!tagIdHex.isEmpty()) {
            debug("tag " + tagIdHex + " read");
            // Admin tags are checked before the repeat filter, so an admin tag opens AdminActivity
            // even if it was just scanned.
            if(Utils.isAdmin(this, true, tagIdHex)) {
                Utils.startActivity(this, AdminActivity.class, true);
            } else if (wasScannedRecently(tagIdHex)) {
                warn("tag " + tagIdHex + " was scanned recently and is therefore ignored");
            } else {
                // Without an active location nothing is recorded and lastTag stays unchanged, so
                // the same tag can retry at once.
                SimpleLocation loc = Utils.getActiveSimpleLocation(this);
                if(loc == null) {
                    Dialog.info(this, getString(R.string.no_location_set_title), getString(R.string.no_location_set_message));
                } else {
                    lastTag = tagIdHex;
                    lastScantime = WitimestationDatetimeUtils.currentTimeMillisUTC();

                    SimpleProcessing sp = Utils.getActiveSimpleProcessing(this);

                    timestationRepository = getTimestationRepository();
                    PersonMobile pm = timestationRepository.getPersonMobile(tagIdHex);
                    debugPerson(tagIdHex, pm);
                    // An open record for this tag means this scan closes it (leaving); otherwise a
                    // new record is started (arriving).
                    TimerecordRaw lastIncRec = timestationRepository.getLastIncompleteTimerecordRaw(tagIdHex);
                    if (lastIncRec != null) {
                        debug("tag " + tagIdHex + " end scan");
                        try {
                            long scanTimeLong = WitimestationDatetimeUtils.currentTimeMillisUTC();
                            timestationRepository.editTimerecordEnd(sp.getId(), lastIncRec, scanTimeLong);
                            long languageId;
                            if(pm != null && pm.getLanguage_id() != 0) {
                                languageId = pm.getLanguage_id();
                            } else {
                                // Language 1 is used when no person is found or the person has
                                // language 0.
                                languageId = 1;
                            }
                            // The description shown is looked up from the closed record's
                            // processing type, in the person's language.
                            Processingtype processingtype = timestationRepository.getProcessingtypeByIdAndLanguageId(lastIncRec.getProcessingtype_id(), languageId);
                            updateUI(pm, false, processingtype);
                        } catch(Exception e) {
                            error("editTimerecordEnd failed for tag " + tagIdHex);
                            Sentry.captureException(e);
                            showScanError();
                        }
                    } else {
                        // The repository field was assigned just above; the methods below read the
                        // field directly and rely on that.
                        chooseProcessingtypeAndStartTimerecord(sp.getId(), tagIdHex, pm, loc.getLocation_id());
                    }
                }
            }
        } else {
            error("tag is emtpy");
            showScanError();
        }
    }

    private void chooseProcessingtypeAndStartTimerecord(long spId, String tagIdHex, PersonMobile pm, long locationId) {

        // Uses the same language fallback as the end-scan branch: 1 for an unknown person or for
        // language 0.
        long languageId;
        if(pm == null || pm.getLanguage_id() == 0) {
            languageId = 1;
        } else {
            languageId = pm.getLanguage_id();
        }
        List<Processingtypegroup> groups = timestationRepository.getProcessingtypegroupsByLocationIdAndLanguageId(locationId, languageId);
        // With no groups for the location, the record starts with the default processing type.
        // With one group, its dialog is skipped. With several, the record starts only from the
        // dialog's choice callback.
        if(groups == null || groups.isEmpty()) {
            onProcessingtypeChosen(spId, tagIdHex, pm, timestationRepository.getProcessingtypeByIdAndLanguageId(Constants.PROCESSINGTYPE_ID, languageId));
        } else if(groups.size() == 1) {
            onProcessingtypegroupChosen(spId, tagIdHex, pm, groups.get(0), languageId);
        } else {
            TimestationDialog.singleChoice(this, Utils.getProcessingtypegroupDialogTitle(this, languageId), groups, group -> {
                onProcessingtypegroupChosen(spId, tagIdHex, pm, group, languageId);
            });
        }
    }

    private void onProcessingtypegroupChosen(long spId, String tagIdHex, PersonMobile pm, Processingtypegroup processingtypegroup, long languageId) {

        // Applies the same three-way choice one level down: no types fall back to the default id,
        // one type is used directly, and several open a second dialog.
        List<Processingtype> pList = timestationRepository.getProcessingtypesByGroupIdAndLanguageId(processingtypegroup.getId(), languageId);
        if(pList == null || pList.isEmpty()) {
            onProcessingtypeChosen(spId, tagIdHex, pm, timestationRepository.getProcessingtypeByIdAndLanguageId(Constants.PROCESSINGTYPE_ID, languageId));
        } else if(pList.size() == 1) {
            onProcessingtypeChosen(spId, tagIdHex, pm, pList.get(0));
        } else {
            TimestationDialog.singleChoice(this, Utils.getProcessingtypeDialogTitle(this, languageId), pList, p -> {
                onProcessingtypeChosen(spId, tagIdHex, pm, p);
            });
        }
    }

    private void onProcessingtypeChosen(long spId, String tagIdHex, PersonMobile pm, Processingtype processingtype) {
        // When processingtype is null, the record uses Constants.PROCESSINGTYPE_ID and updateUI
        // shows no description line.
        long processingtypeId = processingtype != null ? processingtype.getId() : Constants.PROCESSINGTYPE_ID;

        debug("tag " + tagIdHex + " start scan");
        try {
            long scanTimeLong = WitimestationDatetimeUtils.currentTimeMillisUTC();

            timestationRepository.editTimerecordStart(spId, tagIdHex, scanTimeLong, processingtypeId);
            updateUI(pm, true, processingtype);
        } catch(Exception e) {
            error("editTimerecordStart failed for tag " + tagIdHex);
            Sentry.captureException(e);
            showScanError();
        }
    }

    /**
     * Fills the display in a fixed order: name, processing type description (known person only),
     * local time, then the arriving or leaving label; the text is cleared first so earlier scans
     * never pile up.
     */
    private void updateUI(PersonMobile person, boolean isStartScan, Processingtype processingtype) {
        ((TextView)findViewById(R.id.errorText)).setVisibility(View.INVISIBLE);
        ImageView photoView = findViewById(R.id.photoView);
        photoView.setVisibility(View.VISIBLE);
        TextView textDisplay = findViewById(R.id.textDisplay);
        textDisplay.setVisibility(View.VISIBLE);
        textDisplay.setText("");

        String kindOfScanLabel;
        int backgroundColor;

        // Start scans get green and the coming sound; end scans get red and the going sound.
        if(isStartScan) {
            kindOfScanLabel = getString(R.string.arrives);
            backgroundColor = Color.GREEN;
            WiMediaPlayer.play(this, R.raw.coming);
        } else {
            kindOfScanLabel = getString(R.string.leaves);
            backgroundColor = Color.RED;
            WiMediaPlayer.play(this, R.raw.going);
        }

        if(person != null) {
            byte[] photo = person.getPhoto();
            // A missing or empty photo leaves the view's current image unchanged.
            if(photo != null && photo.length > 0) {
                photoView.setImageBitmap(Utils.toBitmap(photo));
            }
            String firstname = person.getFirstname();
            String lastname = person.getLastname();

            textDisplay.append(firstname + " " + lastname + "\n");
            if(processingtype != null) {
                textDisplay.append(processingtype.getDescription() + '\n');
            }
        } else {
            photoView.setImageResource(R.drawable.login);
            textDisplay.append(getString(R.string.unknown_person_genderboth) + "\n");
        }
        textDisplay.append(getNowLocalStr() + "\n");
        textDisplay.append(kindOfScanLabel + "\n");
        getWindow().getDecorView().setBackgroundColor(backgroundColor);
        resetUIWithDelay();
    }

    /*caching last read tag values for 3 seconds: the same tag read again within that time is ignored*/
    private boolean wasScannedRecently(String tag) {
        boolean recent = false;

        // Only a repeat of the very last tag counts; scanning another tag in between replaces
        // lastTag, so A, B, A in quick succession are all accepted.
        if (tag == null || lastTag == null || !tag.equals(lastTag)) {
            return recent;
        }

        long nowUtc = WitimestationDatetimeUtils.currentTimeMillisUTC();
        // The comparison is strict: with lastScantime t and minimum gap g, a scan at t + g - 1 is
        // ignored and one at t + g is accepted.
        if(nowUtc < lastScantime + Constants.MIN_MILLIS_BETWEEN_SCANS_OF_SAME_TAG) {
            recent = true;
        }
        return recent;
    }

    private String getNowLocalStr() {
        // The on-screen time comes from the project's datetime helper as formatted text, while
        // stored scan times use currentTimeMillisUTC.
        return WitimestationDatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss");
    }

    private void showScanError() {
        // Shows the error screen: it plays the error sound, hides the photo and text, shows the
        // error text on white, then queues the same delayed reset as a successful scan.
        WiMediaPlayer.play(this, R.raw.error);
        TextView errorText = ((TextView)findViewById(R.id.errorText));
        TextView textDisplay = ((TextView)findViewById(R.id.textDisplay));
        ((ImageView)findViewById(R.id.photoView)).setVisibility(View.INVISIBLE);
        textDisplay.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        resetUIWithDelay();
    }

    /**
     * Each call schedules its own 5 s task, and only the last pending one resets the screen. Example:
     * scans at 0 s and 3 s raise the count to 2. At 5 s it drops to 1 with no reset, and at 8 s it
     * drops to 0 and the screen resets.
     */
    private void resetUIWithDelay() {
        resetUICallCnt++;
        if (resetUITimer == null) {
            resetUITimer = new Timer();
        }
        resetUITimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer fires on its own thread, so the counter update and resetUI are posted
                // to the UI thread, where the views may be touched.
                runOnUiThread(() -> {
                    resetUICallCnt--;
                    if(resetUICallCnt <= 0) {
                            resetUI();
                    }
                });
            }
        }, Constants.RESET_UI_DELAY);
    }

    /**
     * Restores the idle screen: login image, ready text, hidden error text and a white background.
     */
    private void resetUI() {
        Log.d(LOGTAG, "resetUI");
        final TextView errorText = findViewById(R.id.errorText);
        final TextView textDisplay = findViewById(R.id.textDisplay);
        final ImageView photoView = findViewById(R.id.photoView);
        errorText.setVisibility(View.INVISIBLE);
        photoView.setImageResource(R.drawable.login);
        photoView.setVisibility(View.VISIBLE);
        textDisplay.setText(R.string.ready);
        textDisplay.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void activationCancelled() {
        //no-op
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while kiosk mode is active.
        if (!getOrCreateKioskActivityDelegate().isKioskModeActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    private void logUser(SimpleUser user) {
        Log.d(LOGTAG, "logged in as " + user.getFirstname() + " " + user.getLastname());
        List<SimpleRole> roles = user.getRoles();
        if(roles != null && !roles.isEmpty()) {
            for(SimpleRole role : roles) {
                Log.d(LOGTAG, "ROLE:" + role.getAlias() + " (" + role.getDescription() + ")");
            }
        } else {
            Log.d(LOGTAG, "NO ROLES");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getOrCreateKioskActivityDelegate().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The kiosk delegate sees each key first; normal dispatch runs only for keys it does not
        // consume.
        boolean consumed = getOrCreateKioskActivityDelegate().dispatchKeyEvent(event);
        if (!consumed) {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the sync delegate, then the kiosk delegate, after the superclass.
        getOrCreateSyncActivityDelegate().onPause(this);
        getOrCreateKioskActivityDelegate().onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling discards reset tasks still waiting on the timer, so they do not touch the
        // views after destroy.
        if (resetUITimer != null) {
            resetUITimer.cancel();
            resetUITimer = null;
        }
        super.onDestroy();
    }

    /**
     * Each tap within the allowed gap of the previous tap adds to a count, and reaching the exit
     * count opens the licence prompt. For example, with an exit count of 3 and a gap limit above
     * 300 ms, taps at 0, 300 and 600 ms give counts 1, 2 and 3, and the third tap prompts.
     */
    public void photoViewClicked(View view) {
        long currentMillis = System.currentTimeMillis();

        // The very first tap only starts the count and never prompts by itself.
        if (lastPhotoClickTimestamp == 0) {
            photoClickCount = 1;
            lastPhotoClickTimestamp = currentMillis;
        }
        else {
            long delta = currentMillis - lastPhotoClickTimestamp;
            // Taps further apart than the allowed gap restart the count at 1; the count is not
            // reset after prompting, so further quick taps prompt again.
            if (delta <= Constants.PHOTO_CLICK_EXIT_KIOSKMODE_MAX_DIFF_MILLIS) {
                photoClickCount++;
            } else {
                photoClickCount = 1;
            }
            lastPhotoClickTimestamp = currentMillis;

            if (photoClickCount >= Constants.PHOTO_CLICK_EXIT_KIOSKMODE_COUNT_TO_EXIT) {
                Utils.promptLicenceToExitKioskMode(this);
            }
        }
    }

    private void debugPerson(String tagIdHex, PersonMobile pm) {
        if(pm == null) {
            debug("person for tag " + tagIdHex + " is unknown");
        } else {
            // Null names become empty strings so the log line does not print null.
            String lastname = "";
            if(pm.getLastname() != null) {
                lastname = pm.getLastname();
            }
            String firstname = "";
            if(pm.getFirstname() != null) {
                firstname = pm.getFirstname();
            }
            debug("person for tag " + tagIdHex + ": lastname = " + lastname + ", firstname = " + firstname);
        }
    }

    private void debug(String message) {
        // All three log helpers write through the SQL helper from getDatabaseController, so
        // logging can also trigger the controller's lazy rebuild.
        Utils.logDebug(getSqlHelper(), LOGTAG, message);
    }

    private void warn(String message) {
        Utils.logWarn(getSqlHelper(), LOGTAG, message);
    }

    private void error(String message) {
        Utils.logError(getSqlHelper(), LOGTAG, message, null);
    }
}
