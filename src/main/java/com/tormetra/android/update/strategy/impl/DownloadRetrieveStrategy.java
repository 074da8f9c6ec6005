/*
 * Downloads an update file through the system DownloadManager into the public Downloads directory
 * and reports the outcome to a RetrieveListener. retrieve stores the listener and version details,
 * registers downloadReceiver, and enqueues a request from buildRequest, which also records the
 * target directory and file name. When the matching completion broadcast arrives, the receiver
 * unregisters itself, checks the download status, and either passes the file path to
 * onDownloadDone or reports failure. Each instance tracks one download at a time, since a new
 * retrieve call overwrites the stored id, listener and paths.
 */
package com.tormetra.android.update.strategy.impl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.strategy.RetrieveStrategy;
import com.tormetra.android.update.strategy.listener.RetrieveListener;
import com.tormetra.android.update.strategy.result.RetrieveResult;

import java.io.File;

public class DownloadRetrieveStrategy implements RetrieveStrategy {

    private static final String LOGTAG = DownloadRetrieveStrategy.class.getName();

    private DownloadManager downloadManager;
    private RetrieveListener listener;
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts for any other id.
     */
    private long downloadReference;
    /**
     * Set in buildRequest and joined in the receiver to form the saved file's path.
     */
    private String downloadPath;
    private String fileName;
    private String downloadedVersion;
    private Long downloadedVersionCode;
    private String downloadTitle;
    private String downloadDescription;
    private boolean allowedOverNetworkMobile;
    private boolean notificationVisible;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Completion broadcasts for any download arrive here, so the id check keeps other and
            // earlier downloads from being handled.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadReference) {
                // Unregistering first means a completion is handled at most once per registration.
                context.unregisterReceiver(this);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadReference);
                Cursor c = downloadManager.query(query);
                try {
                    // An empty cursor falls through to the failure result.
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                .getInt(columnIndex)) {
                            File file = new File(downloadPath + "/" + fileName);
                            String uriString = Uri.fromFile(file).getPath();
                            onDownloadDone(uriString, downloadedVersion, downloadedVersionCode);
                            // Returning here skips the failure report below; the finally block
                            // still closes the cursor.
                            return;
                        }
                    }
                } finally {
                    c.close();
                }
                // Reached for any status other than successful, or for an empty cursor.
                listener.onRetrieveDone(new RetrieveResult(false));
            }
        }
    };

    public DownloadRetrieveStrategy() {
    }

    @Override
    public void retrieve(Context context, String retrieveURL, String retrieveVersion, Long retrieveVersionCode, RetrieveListener listener) {

        WiLog.d(LOGTAG, "retrieve: " + retrieveURL);

        this.listener = listener;
        this.downloadedVersion = retrieveVersion;
        this.downloadedVersionCode = retrieveVersionCode;

        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered before enqueueing so no completion broadcast is missed.
        registerReceiver(context);

        DownloadManager.Request request = buildRequest(retrieveURL, context);
        downloadReference = downloadManager.enqueue(request);
    }

    protected void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Exported so the broadcast sent by the system download service can reach it.
        ContextCompat.registerReceiver(context, downloadReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    protected DownloadManager.Request buildRequest(String retrieveURL, Context context) {

        Uri uri = Uri.parse(retrieveURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);


        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadPath = f.getPath();
        // The last path segment becomes the file name: a URL path "/files/app-1.2.apk" saves
        // "app-1.2.apk", and any query string is not part of the name.
        fileName = Uri.parse(retrieveURL).getLastPathSegment();

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        applyOptions(request);

        return request;
    }

    protected void applyOptions(DownloadManager.Request request) {

        // Defaults to false, so unless enabled the download waits for Wi-Fi.
        if(isAllowedOverNetworkMobile()){
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        // Roaming is disallowed regardless of the mobile-network setting.
        request.setAllowedOverRoaming(false);
        request.setTitle(getDownloadTitle());
        request.setDescription(getDownloadDescription());

        //user download
        if(isNotificationVisible()) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
    }

    /**
     * Hook for subclasses, which receive the version values to store them; an override must call
     * super, as only this method notifies the listener of success.
     */
    protected void onDownloadDone(String uri, String downloadedVersion, Long downloadedVersionCode){
        RetrieveResult result = new RetrieveResult(true);
        result.setUri(Uri.parse(uri));
        listener.onRetrieveDone(result);
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getDownloadDescription() {
        return downloadDescription;
    }

    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public boolean isAllowedOverNetworkMobile() {
        return allowedOverNetworkMobile;
    }

    public void setAllowedOverNetworkMobile(boolean allowedOverNetworkMobile) {
        this.allowedOverNetworkMobile = allowedOverNetworkMobile;
    }

    public boolean isNotificationVisible() {
        return notificationVisible;
    }

    public void setNotificationVisible(boolean notificationVisible) {
        this.notificationVisible = notificationVisible;
    }
}
