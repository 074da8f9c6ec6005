/*
 * Runs as an IntentService and gives subclasses lazy access to the database controller and its
 * SQLite helper. getSqlHelper goes through getDatabaseController, so the controller is looked up
 * on first use and not when the service is built.
 */
package com.tormetra.base.service;

import android.app.IntentService;
import android.content.Intent;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

public class AutoFunctionService extends IntentService {

	private static final String LOGTAG = AutoFunctionService.class.getName();
	
	private WibaseDatabaseController dbc;

	public AutoFunctionService(){
		super(AutoFunctionService.class.getName());
		WiLog.d(LOGTAG, "created");
	}
	
	public AutoFunctionService(String name) {
		super(name);
		WiLog.d(LOGTAG, "created");
	}

	/**
	 * Fetches the controller again whenever the cached one is missing or reports no helper, using
	 * the application's helper for this service's context.
	 */
	protected WibaseDatabaseController getDatabaseController() {
		if (dbc == null || dbc.getSqlHelper() == null) {
			dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(this));
		}
		return dbc;
	}

	protected WiSQLiteOpenHelper getSqlHelper(){
		return getDatabaseController().getSqlHelper();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
	}
}
