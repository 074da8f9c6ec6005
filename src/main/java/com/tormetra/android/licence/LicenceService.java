/*
 * Notification-backed intent service that refreshes the stored licence once it is at least an hour
 * old. It reads the licence through LicenceController and, when needsUpdate says so, requests it
 * again without a progress dialog. A successful answer is stored with saveLicence, and invalid
 * answers or errors are only logged. init caches the HTTP client and database helper from the
 * controller before each check.
 */
package com.tormetra.android.licence;

import android.content.Intent;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import org.json.JSONObject;

public class LicenceService extends NotificationIntentService {

	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private final static long UPDATE_INTERVAL = 1000 * 60 * 60;

	private final static String LOGTAG = LicenceService.class.getName();

	private HttpCommunication httpCommunication;
	private WiSQLiteOpenHelper sqlHelper;

	public LicenceService() {
		super(LicenceService.class.getName());
	}

	public LicenceService(String name){
		super(name);
		WiLog.d(LOGTAG, "created");
	}

	@Override
	protected String getNotificationChannelName() {
		return "LicenceServiceChannel";
	}

	@Override
	protected String getNotificationContentTitle() {
		return "LicenceService";
	}

	@Override
	protected int getNotificationId() {
		return 3;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		WiLog.d(LOGTAG, "onHandleIntent");

		init();

		final Licence licence = LicenceController.getLicence(this);
		boolean needsUpdate = needsUpdate(licence);

		// needsUpdate is false for a null licence, so the licence is never dereferenced below
		// without a stored row.
		if(needsUpdate){

			final String customer = licence.getCustomer();
			final String licenceNumber = licence.getLicenceNumber();

			LicenceRequestTask.Listener listener = new LicenceRequestTask.Listener() {

				@Override
				public void onSuccess(final JSONObject jsonLicence) {
					boolean success = LicenceController.saveLicence(LicenceService.this, customer, licenceNumber, jsonLicence);
					if(!success){
						WiLog.e(LOGTAG, "INVALID LICENCE");
					}
				}

				@Override
				public void onError(int error) {
					switch(error){
						case LicenceRequestTask.ERROR_NO_CONNECTION:
							WiLog.e(LOGTAG, "NO CONNECTION");
							break;
						default:
							WiLog.e(LOGTAG, "INVALID LICENCE");
							break;
					}
				}
			};

			// No progress dialog is requested, since a service has no activity window to show one
			// in.
			LicenceController.requestLicence(this, customer, licenceNumber, listener, false);
		}

	}

	/**
	 * Überprüft, ob die Lizenz aktuell zu aktualisieren ist.
	 */
	private boolean needsUpdate(Licence licence){
		// Both times are UTC milliseconds. Example: last update at 1,000,000 and now 4,600,000
		// gives a difference of 3,600,000, exactly the interval, so an update is due.
		if(licence != null){
			long now = DatetimeUtils.currentTimeMillisUTC();
			long lastupdateutc = licence.getLastupdateutc();
			long diff = now - lastupdateutc;
			if(diff >= UPDATE_INTERVAL){
				return true;
			}
		}
		return false;
	}

	protected void init(){
		if(httpCommunication == null){
			httpCommunication = LicenceController.getHttpCommunication(this);
		}
		if(sqlHelper == null){
			sqlHelper = LicenceController.getSqlHelper(this);
		}
	}

}
