/*
 * Keeps the app's update state in one database row with id 1 and decides from it whether a
 * downloaded update APK is waiting to be installed. getUpdatelifecycleStatus loads or creates the
 * row, updateFilepath and updateVersionInfos write download data into it, and getInstallableUri
 * compares the stored last version with the running app to return the file's URI or reset the row.
 * Every public method is static synchronized, so each read-modify-write of the row runs under the
 * class lock.
 */
package com.tormetra.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;

import java.io.File;

/**
 * Controller zur Verwaltung der Updatevorgänge ({@link com.tormetra.android.update.pojo.UpdateLifecyleStatus})
 */
public final class DatabaseController {

    /**
     * Log Tag
     */
    private static final String LOGTAG = DatabaseController.class.getName();;

    /**
     * ID des einzigen LifecycleStatus-Datensatzes
     */
    private static final long UPDATE_LIFECYCLE_STATUS_ID = 1L;

    /**
     * Lifecycle ist installierbar
     *
     * @return {@code true} wenn ja, sonst {@code false}
     */
    public static synchronized boolean isInstallable(Context context, WiSQLiteOpenHelper sqlHelper) {
        // Goes through getInstallableUri, so it can reset the row and delete a leftover file as a
        // side effect.
        Uri uri = getInstallableUri(context, sqlHelper);
        return uri != null;
    }

    /**
     * Lifecycle ist installierbar
     *
     * @return die URI der zu installierenden APK bzw. {@code null}, wenn keine installierbare vorhanden
     */
    public static synchronized Uri getInstallableUri(Context context, WiSQLiteOpenHelper sqlHelper) {
        Uri result = null;

        UpdateLifecyleStatus uls = getUpdatelifecycleStatus(sqlHelper);
        String lastversion = uls.getLastversion();
        String currentversion = ContextUtils.getVersionName(context);
        // A stored code of null or 0 counts as unrecorded, and the version names are compared
        // instead.
        Long lastVersionCode = uls.getLastVersionCode();
        Long currentVersionCode = (long) ContextUtils.getVersionCode(context);
        File file = getFileIfAvailable(uls.getFilepath());
        if (file != null) {
            // The running app still equals the recorded version, so the download is not installed
            // yet. Example: stored code 41 and running code 41 return the file's URI.
            if ((lastVersionCode != null && lastVersionCode != 0L)
                    ? lastVersionCode.equals(currentVersionCode)
                    : lastversion.equals(currentversion)) {
                result = Uri.fromFile(file);
                WiLog.d(LOGTAG, "UPDATE IS INSTALLABLE");
            } else if ((lastVersionCode != null && lastVersionCode != 0L && lastVersionCode < currentVersionCode)
                    || !lastversion.equals(currentversion)) {
                // The app is past the recorded version, e.g. stored 41 and running 42, so the
                // update counts as installed. With a stored code above the running one and equal
                // names, neither branch runs and nothing changes.
                WiLog.d(LOGTAG, "UPDATE IS INSTALLED");

                // Installationsdatei oder Download-Datei wieder löschen
                if (file.delete()) {
                    WiLog.d(LOGTAG, "UPDATEFILE DELETED");
                }
                // Sent whether or not the delete worked, so the media store rescans this path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                final Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);

                // The running version becomes the new baseline; with the path cleared, later calls
                // take the no-file branch.
                uls.setNewVersion(null);
                uls.setNewVersionCode(null);
                uls.setFilepath(null);
                uls.setLastversion(currentversion);
                uls.setLastVersionCode(currentVersionCode);
                sqlHelper.update(uls);
            }
        } else {
            // There is no file in Downloads, so any pending path or new version is dropped.
            uls.setLastversion(currentversion);
            uls.setLastVersionCode(currentVersionCode);
            uls.setNewVersion(null);
            uls.setNewVersionCode(null);
            uls.setFilepath(null);
            sqlHelper.update(uls);
            WiLog.d(LOGTAG, "NO INSTALLABLE UPDATE");
        }
        return result;
    }

    /**
     * Setzt den Dateipfad des Lifecycles
     */
    public static synchronized void updateFilepath(WiSQLiteOpenHelper sqlHelper, String filepath) {
        UpdateLifecyleStatus status = getUpdatelifecycleStatus(sqlHelper);
        status.setFilepath(filepath);
        sqlHelper.update(status);
    }

    /**
     * Speichert Versionsinformationen des aktuellen Updatevorgangs
     */
    public static synchronized void updateVersionInfos(WiSQLiteOpenHelper sqlHelper, String newVersion, Long newVersionCode) {
        UpdateLifecyleStatus status = getUpdatelifecycleStatus(sqlHelper);
        status.setNewVersion(newVersion);
        status.setNewVersionCode(newVersionCode);
        sqlHelper.update(status);
    }

    /**
     * Liefert den Updatevorgang; legt ihn an, falls noch keiner existiert
     */
    public static synchronized UpdateLifecyleStatus getUpdatelifecycleStatus(WiSQLiteOpenHelper sqlHelper) {
        // When row 1 is missing, a new object with id 1 is inserted and returned, so the result is
        // not null.
        UpdateLifecyleStatus result = sqlHelper.select(UpdateLifecyleStatus.class, UPDATE_LIFECYCLE_STATUS_ID);
        if (result == null) {
            result = new UpdateLifecyleStatus();
            result.setId(UPDATE_LIFECYCLE_STATUS_ID);
            sqlHelper.insert(result);
        }
        WiLog.d(LOGTAG, "UPDATE_LIFECYCLE_STATUS: lastversion=" + result.getLastversion() + ", filepath=" + result.getFilepath());
        return result;
    }

    /**
     * Liefert die Updatedatei aus dem Download-Verzeichnis, sofern sie dort noch vorliegt
     *
     * @return die Datei bzw. {@code null}, wenn keine vorhanden
     */
    private static File getFileIfAvailable(String filepath) {
        synchronized (DatabaseController.class) {
            File result = null;
            if(filepath != null && !filepath.isEmpty()) {
                File file = new File(filepath);
                // Only the stored path's file name is used: a path ending in app.apk resolves to
                // app.apk in the public Downloads directory.
                File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + file.getName());
                result = downloadFile.exists() ? downloadFile : null;
            }
            return result;
        }
    }

}
