/*
 * Background sync service that gives the shared sync logic its own parts: an HTTP client with a
 * 60-second initial timeout and one retry, the app-wide SQLite helper, and configuration set up
 * through SyncApp.init.
 */
package com.tormetra.android.login.service;

import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.base.SyncApp;

public class BaseSyncService extends SyncService {

	private static final String LOGTAG = BaseSyncService.class.getName();
	
    public BaseSyncService() {
        super(BaseSyncService.class.getName());
    }    
    
	@Override
	protected HttpCommunication getHttpCommunication() {
		HttpCommunicationPolicy policy = new HttpCommunicationPolicy();
		// The timeout is in milliseconds, so 60000 is one minute.
		policy.setInitialTimeoutMs(60000);
		policy.setMaxNumRetries(1);
		return new HttpCommunication(BaseSyncService.this, policy);
	}

	@Override
	protected WiSQLiteOpenHelper getSqlHelper() {
		return SyncApp.getSqlHelper(BaseSyncService.this);
	}

	@Override
	protected void initSyncConf() {
		WiLog.d(LOGTAG, "init syncconf");
		SyncApp.init(BaseSyncService.this);
	}	
	
}
