/*
 * Background service that, when no downloaded update is waiting, starts a Request to check the
 * update server and retrieve an update. It needs a database helper and a licence, and returns at
 * once without either. The Request is built on a separate thread with the server URL and
 * basic-auth value from string resources plus the profile version, and its install step is a
 * NoInstallStrategy.
 */
package com.tormetra.android.update;

import android.content.Intent;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import com.tormetra.android.update.impl.SynclogCheckStrategy;
import com.tormetra.android.update.strategy.impl.DbConfirmStrategy;
import com.tormetra.android.update.strategy.impl.DbDownloadRetrieveStrategy;
import com.tormetra.android.update.strategy.impl.NoInstallStrategy;
import com.tormetra.base.SyncApp;

/**
 * Service zum Prüfen von App-Updates und Abrufen eines evtl. vorhandenen Updates.
 */
public class UpdateService extends NotificationIntentService {

    public static final String LOGTAG = UpdateService.class.getName();

    //region Konstruktor

    public UpdateService() {
        // Uses the class name as the worker thread name.
        super(UpdateService.class.getName());
    }

    /**
     * @param name name of worker thread
     */
    public UpdateService(String name) {
        super(name);
    }

    //endregion

    //region NotificationService Implementation

    @Override
    protected String getNotificationChannelName() {
        return "UpdateServiceChannel";
    }

    @Override
    protected String getNotificationContentTitle() {
        return "UpdateService";
    }

    @Override
    protected int getNotificationId() {
        // Notifications with the same id replace each other, so this id must differ from other
        // notifications the app posts.
        return 4;
    }

    //endregion

    //region Implementation IntentService Override

    @Override
    protected void onHandleIntent(Intent intent) {

        final WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(this);
        if (sqlHelper != null) {
            Licence licence = LicenceController.getLicence(this);
            if (licence != null) {
                boolean installable = Request.isInstallable(this, sqlHelper);
                WiLog.d(LOGTAG, "update is installable: " + installable);
                // With an installable file already present, no new check or download starts.
                if (!installable) {
                    final UpdateService service = this;
                    new Thread(() -> {
                        Request req = new Request(service);
                        String url = getString(R.string.update_check_url);
                        String basicauth = getString(R.string.update_check_basicauth);
                        String profileVersion = SyncApp.getProfileVersion(service);
                        WiLog.d(LOGTAG, "profileVersion: " + profileVersion);
                        SynclogCheckStrategy checkStrategy = new SynclogCheckStrategy(url, basicauth, profileVersion, service);
                        req.setCheckStrategy(checkStrategy);
                        // The confirm and retrieve strategies share the sqlHelper used for the
                        // installable check above.
                        req.setConfirmStrategy(new DbConfirmStrategy(sqlHelper, false, false));
                        DbDownloadRetrieveStrategy retrieveStrategy = new DbDownloadRetrieveStrategy(sqlHelper);
                        // Downloads may also run over mobile data.
                        retrieveStrategy.setAllowedOverNetworkMobile(true);
                        req.setRetrieveStrategy(retrieveStrategy);
                        req.setInstallStrategy(new NoInstallStrategy());
                        // All four required strategies are set, so onPreExecute's validation
                        // passes and the lifecycle strategy falls back to the default.
                        req.execute();
                    }).start();
                }
            }
        }
    }

    //endregion

}
