/*
 * Builds the time-station settings screen from the preferences XML. Each resume rebinds every
 * summary and click handler from the current state: licence, device id, last sync and app version
 * with a pending update. The same applies to location selection, the kiosk flag, database export
 * behind a licence prompt, discarding a downloaded update, logout and data cleaning. Data cleaning
 * runs in an AsyncTask that shows a spinner, starts the clean run, and polls until it reports
 * finished. When the task ends, it refreshes the summary and confirms with a dialog.
 */
package com.tormetra.android.timestation.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.preference.WiCheckBoxPreference;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.login.ImportDBHelper;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.simple.SimpleLocation;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    public static final String FRAG_TAG = SettingsFragment.class.getName();

    /**
     * Shared by the CleanDatabaseTask callbacks: created in onPreExecute, updated in
     * onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key looked up with findPreference below comes from this resource.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        // Everything is rebound on each resume so summaries reflect changes made on other screens,
        // such as a new sync run or a changed login.
        super.onResume();

        Activity activity = getActivity();

        setLicence(activity);
        setDeviceuid(activity);
        setSyncState(activity);
        setVersion(activity);
        setLocation(activity);
        setKioskMode(activity);
        setExportDB(activity);
        setDeleteUpdate(activity);
        setLogout(activity);
        setCleanData(activity);
    }

    /**
     * The summary is replaced only when both the licence and its name are present; otherwise the
     * summary from the XML stays.
     */
    private void setLicence(Activity activity) {
        Licence licence = LicenceController.getLicence(activity);
        if (licence != null) {
            String summary = licence.getName();
            if (summary != null) {
                Preference pref = findPreference("pref_licence");
                pref.setSummary(summary);
            }
        }
    }

    private void setDeviceuid(Activity activity) {
        String deviceuid = Utils.getDeviceUID(activity);
        // A null or blank device id leaves the existing summary untouched.
        if (deviceuid != null && !deviceuid.trim().isEmpty()) {
            EditTextPreference pref = findPreference("pref_deviceuid");
            pref.setSummary(deviceuid);
        }
    }

    private void setSyncState(Activity activity) {
        SyncState syncState = Utils.getSyncState(activity);
        if (syncState != null) {
            long start = syncState.getLaststartutc();
            long end = syncState.getLastendutc();
            // A summary is shown only for a finished run: a recorded start and an end after it.
            // For example, start 0 (never run) or end ≤ start (a run still in progress) leaves the
            // summary unchanged. The text shown is the last successful end in local form, not the
            // start/end pair that was checked.
            if (start > 0 && end > start) {
                EditTextPreference pref = findPreference("pref_syncstate");
                StringBuffer summary = new StringBuffer();
                String lastsuccess = getString(R.string.last_success);
                lastsuccess += ": " + syncState.getLasstsuccessendlocal();
                summary.append(lastsuccess);
                pref.setSummary(summary);
            }
        }
    }

    /**
     * The version name becomes the summary. When an update is installable, the uppercased update
     * label is appended; a label "Update" on version "v" gives "v (UPDATE!)". In that case,
     * tapping the item starts the install request with false as the third argument. The listener
     * callbacks are empty, so the outcome has no effect on this screen.
     */
    private void setVersion(Activity activity) {
        String version = ContextUtils.getVersionName(activity);
        if (version != null) {
            Preference pref = findPreference("pref_version");
            String summary = version;
            WiSQLiteOpenHelper sqlHelper = Utils.getSqlHelper(activity);
            if(sqlHelper != null && Request.isInstallable(activity, sqlHelper)) {
                String update = getString(R.string.pref_version_update);
                update = update.toUpperCase();
                summary += " (" + update + "!)";
                pref.setOnPreferenceClickListener(preference -> {
                    Request.maybeInstall(
                            activity,
                            sqlHelper,
                            false,
                            new ApkInstallStrategy(),
                            new MaybeInstallListener() {
                                @Override
                                public void notPossible() {

                                }

                                @Override
                                public void notConfirmed() {

                                }

                                @Override
                                public void confirmed() {

                                }
                            }
                    );
                    return true;
                });
            }
            pref.setSummary(summary);
        }
    }

    private void setLocation(Activity activity) {
        Preference pref = findPreference("pref_location");
        // A missing location preference raises an AssertionError instead of failing later with a
        // NullPointerException.
        if (pref == null) {
            throw new AssertionError();
        }

        pref.setSummary(Utils.getActiveSimpleLocationDescription(activity));
        // The click listener returns onLocationClicked's true, marking the click as handled.
        pref.setOnPreferenceClickListener(preference -> onLocationClicked());
    }

    /**
     * A null or empty location list leads to an info dialog instead of an empty choice dialog.
     */
    private boolean onLocationClicked() {
        List<SimpleLocation> locations = Utils.getTimestationSimpleLocations(requireActivity());
        if(locations == null || locations.isEmpty()) {
            noLocations();
        } else {
            chooseLocation();
        }
        return true;
    }

    private void noLocations() {
        String title = getString(R.string.select_not_possible);
        String message = getString(R.string.no_location_available);
        Dialog.info(requireActivity(), title, message);
    }

    private void chooseLocation() {

        Activity context = requireActivity();

        String title = getString(R.string.processing_location_single_title);
        List<SimpleLocation> locChoices = Utils.getTimestationSimpleLocations(context);

        // After a location is picked, it is stored and setLocation runs again. That refreshes the
        // summary and rebinds the click handler.
        TimestationDialog.singleChoice(requireActivity(), title, locChoices, loc -> {
            Utils.setActiveSimpleLocation(context, loc);
            setLocation(context);
        });

    }

    private void setKioskMode(Activity activity) {
        Context baseContext = activity.getBaseContext();
        WiCheckBoxPreference kioskmodePref =
                (WiCheckBoxPreference) findPreference("pref_use_kioskmode");
        kioskmodePref.setChecked(Utils.isUseKioskMode(baseContext));
        // The new checked value is written straight to the stored setting. Returning true lets the
        // checkbox take the new state.
        kioskmodePref.setOnPreferenceChangeListener((preference, newValue) -> {
            Utils.setUseKioskMode(baseContext, (boolean)newValue);
            return true;
        });
    }

    /**
     * A tap opens a licence prompt. Only a customer and licence pair that LicenceController
     * accepts leads to the export, and a rejected pair shows an error dialog. Cancelling does
     * nothing.
     */
    private void setExportDB(Activity activity) {
        Preference pref = findPreference("pref_export_db");
        pref.setOnPreferenceClickListener(preference -> {
            com.tormetra.android.licence.gui.Dialog.promptLicence(activity, new PromptLicenceListener() {
                @Override
                public void onOK(String customer, String licence) {
                    if (LicenceController.checkLicence(activity, customer, licence)) {
                        try {
                            copyAppDbToDownloadFolder(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String title =
                                getString(R.string.licence_error_title);
                        String message =
                                getString(R.string.licence_error_invalid_licence);
                        Dialog.info(
                                activity,
                                title,
                                message,
                                () -> {
                                    //noop
                                });
                    }

                }

                @Override
                public void onCancel() {
                    //noop
                }
            });
            return true;
        });
    }

    /**
     * Copies the app's database file under the same name into the public Downloads directory,
     * replacing any file already there. A media scan is then requested so the copy shows up for
     * other apps, and a success dialog follows. A missing source database produces a dialog naming
     * the expected path. Any exception is logged through Sentry, and its message is shown in a
     * dialog.
     */
    private void copyAppDbToDownloadFolder(Activity activity) {
        try {
            File backupDB = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "witimestation.db");
            File currentDB = activity.getApplicationContext().getDatabasePath("witimestation.db");

            if (currentDB.exists()) {
                // Both channels are wrapped by Sentry's file instrumentation, and
                // try-with-resources closes both before the scan starts. transferFrom copies
                // src.size() bytes from position 0 of the source.
                try (final FileChannel src = SentryFileInputStream.Factory.create(new FileInputStream(currentDB), currentDB).getChannel();
                     final FileChannel dst = SentryFileOutputStream.Factory.create(new FileOutputStream(backupDB), backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                MediaScannerConnection.scanFile(
                        activity,
                        new String[]{backupDB.getAbsolutePath()},
                        null,
                        null
                );
                Dialog.info(
                        activity,
                        "Export abgeschlossen",
                        "witimestation.db befindet sich nun im Download-Ordner"
                );
            } else {
                Dialog.info(
                        activity,
                        "Fehler beim Export",
                        currentDB.toString() + " nicht vorhanden"
                );
            }
        } catch (Exception e) {
        	SentryLogcatAdapter.e(FRAG_TAG, "copyAppDbToDownloadFolder", e);
            Dialog.info(
                    activity,
                    "Fehler beim Export",
                    e.getMessage()
            );
        }
    }

    /**
     * The item stays on screen only while an update is installable, and then a tap deletes it.
     * Otherwise the item is removed from the preference screen. Nothing happens when the key is
     * absent from the XML.
     */
    private void setDeleteUpdate(Activity activity) {
        Preference pref = findPreference("pref_delete_update");
        if(pref != null) {
            WiSQLiteOpenHelper sqlHelper = Utils.getSqlHelper(activity);
            if (Request.isInstallable(activity, sqlHelper)) {
                pref.setOnPreferenceClickListener(preference -> {
                    try {
                        deleteUpdate(activity, sqlHelper);
                    } catch (Exception e) {
                        SentryLogcatAdapter.e(FRAG_TAG, "copyAppDbToDownloadFolder", e);
                    }
                    return true;
                });
            } else {
                PreferenceScreen ps = getPreferenceScreen();
                if (ps != null) {
                    ps.removePreference(pref);
                }
            }
        }
    }

    /**
     * Reads the update status row with id 1. If the file it points to is available, the file is
     * deleted. The stored path is then cleared and the row written back, so later checks no longer
     * find the file. The confirmation dialog is shown even when no status row exists.
     */
    private void deleteUpdate(Activity activity, WiSQLiteOpenHelper sqlHelper) {
        UpdateLifecyleStatus uls = sqlHelper.select(UpdateLifecyleStatus.class, 1L);
        if(uls != null) {
            File file = Utils.getFileIfAvailable(uls.getFilepath());
            if(file != null) {
                Log.d(FRAG_TAG, "deleting update file: " + file.getAbsolutePath());
                file.delete();
            }
            uls.setFilepath(null);
            sqlHelper.update(uls);
        }
        Dialog.info(
                activity,
                "Update verworfen",
                "Die Update-Datei wurde entfernt."
        );
    }



    /**
     * With a logged-in user, the summary is the first and last name followed by a tap hint, and a
     * tap asks for confirmation before logging out and closing the activity. Without a user, the
     * summary is an empty string and no click handler is set.
     */
    private void setLogout(Activity activity) {
        Preference pref = findPreference("pref_logout");
        StringBuffer summary = new StringBuffer();
        SimpleUser user = Utils.getAuthenticatedUser(activity);
        if(user != null) {
            summary.append(user.getFirstname());
            summary.append(" ");
            summary.append(user.getLastname());
            summary.append("\n\n(");
            summary.append(getString(R.string.tap_to_logout));
            summary.append(")");
            pref.setOnPreferenceClickListener(preference -> {
                String title = getString(R.string.logout);
                String message = getString(R.string.logout_really);
                Dialog.yesNo(activity, title, message, new YesNoDialogListener() {

                    @Override
                    public void onYes() {
                        Utils.logout(activity);
                        activity.finish();
                    }

                    @Override
                    public void onNo() {
                        //noop
                    }
                });
                return true;
            });
        }
        pref.setSummary(summary.toString());
    }

    /**
     * Binds the reset item so a tap imports the database file from Downloads; exceptions are only
     * printed.
     */
    private void setResetData(Activity activity) {
        Preference pref = findPreference("pref_reset_data");
        pref.setOnPreferenceClickListener(preference -> {
            try {
                resetData(activity);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    /**
     * Imports witimestation.db from the download folder.
     */
    private void resetData(Activity activity) {
        // The helper is built on the application context. The file is the one
        // copyAppDbToDownloadFolder writes, passed with the flag true. Import errors are only
        // printed.
        ImportDBHelper importDBHelper =
                new ImportDBHelper(activity.getApplicationContext());
        try {
            File srcDbFile = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "witimestation.db");
            importDBHelper.importDB(true, srcDbFile);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The summary comes from Utils.getCleanDataSummary, and a tap starts CleanDatabaseTask.
     * Exceptions thrown while starting the task are logged through Sentry.
     */
    private void setCleanData(Activity activity) {
        Preference pref = findPreference("pref_clean_data");
        pref.setSummary(Utils.getCleanDataSummary(activity));
        pref.setOnPreferenceClickListener(preference -> {
            try {
                cleanData(activity);
            } catch(Exception e) {
                SentryLogcatAdapter.e(FRAG_TAG, "setCleanData", e);
            }
            return true;
        });

    }

    private void cleanData(Activity activity) {
        new CleanDatabaseTask(activity).execute();
    }

    /**
     * Runs on the UI thread. It recomputes the clean-data summary after the run and then shows the
     * completion dialog.
     */
    private void onCleanDataDone(Activity activity) {
        activity.runOnUiThread(() -> {
            Preference pref = findPreference("pref_clean_data");
            pref.setSummary(Utils.getCleanDataSummary(activity));
            String title = "Datenbereinigung abgeschlossen";
            String message = "Die Datenbereinigung ist abgeschlossen.";
            Dialog.info(activity, title, message);
        });
    }

    /**
     * onPreExecute shows a non-cancelable spinner on the UI thread. doInBackground then starts the
     * clean run and blocks until it reports finished. Finally, onPostExecute closes the spinner
     * and hands over to onCleanDataDone.
     */
    private class CleanDatabaseTask extends AsyncTask<Void, Integer, Void> {

        private Activity activity;

        public CleanDatabaseTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Daten bereinigen");
            progressDialog.setMessage("Bereinige...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // wait() needs the monitor of the object it is called on. Without synchronizing on the
            // task itself, wait() would throw IllegalMonitorStateException.
            synchronized (this) {
                SyncApp.needsClean(activity);
                SyncApp.clean(activity);
                try {
                    // poll every 5 seconds until the clean run has finished
                    wait(5000);
                    int secondsWaited = 5;
                    // Waits at least 5 seconds, with no upper limit. For example, a clean run that
                    // finishes after 12 seconds is checked at 5 and 10 seconds (still running) and
                    // at 15 seconds (done). The task therefore returns after about 15 seconds.
                    while(!SyncApp.isCleaned(activity)) {
                        wait(5000);
                        secondsWaited += 5;
                    }
                } catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void param) {
            // Errors from dismiss are swallowed so onCleanDataDone still runs.
            try { progressDialog.dismiss(); } catch(Exception ex) {}
            onCleanDataDone(activity);
        }

    }
}
