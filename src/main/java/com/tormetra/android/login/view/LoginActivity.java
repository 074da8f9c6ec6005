/*
 * Base login screen that checks, on every resume, that the device holds what it needs before
 * showing the login layout. It runs a licence check, then a local check of sync configuration,
 * device registration, ID ranges and required data. Missing data starts LoadViewTask, which starts
 * syncing, counts sync-done broadcasts and restarts syncs until the data is complete or limits are
 * hit, then shows the layout or offers a retry. A database flagged for cleaning goes through
 * CleanDatabaseTask first. Subclasses supply the layout, GUI refresh and login state.
 */
package com.tormetra.android.login.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.pojo.SimpleStatusResponse;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.common.util.DeviceUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.nfc.NfcStatus;
import com.tormetra.android.session.MultiSessionController;
import com.tormetra.android.session.SessionReceiver;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseMultiSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.IdRange;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.content.SyncReceiver;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

import java.util.List;

public abstract class LoginActivity extends NfcAppCompatToolbarActivity {

	private static final String LOGTAG = LoginActivity.class.getName();

	private WiSQLiteOpenHelper sqlHelper;
	private SingleSessionController singleSessionController;
	private MultiSessionController multiSessionController;

	private ProgressDialog progressDialog;
	
	private boolean loginActive;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCheckTimeSettingsOnResume(false);
	}
	
	/**
	 * Created on first use and cached, so the session controllers and both tasks share one helper.
	 */
	protected WiSQLiteOpenHelper getSqlHelper() {
		if (sqlHelper == null) {
			sqlHelper = SyncApp.getSqlHelper(LoginActivity.this);
		}
		return sqlHelper;
	}
	
	/**
	 * Fetched from the shared instance accessor on first call and cached; this controller and the
	 * multi-session one both use the helper from getSqlHelper.
	 */
	protected SingleSessionController getSingleSessionController() {
		if (singleSessionController == null) {
			singleSessionController = WibaseSingleSessionController.getInstance(getSqlHelper());
		}
		return singleSessionController;
	}	
	
	protected MultiSessionController getMultiSessionController() {
		if (multiSessionController == null) {
			multiSessionController = WibaseMultiSessionController.getInstance(getSqlHelper());
		}
		return multiSessionController;
	}

	public boolean isLoginActive() {
		return loginActive;
	}

	public void setLoginActive(boolean loginActive) {
		this.loginActive = loginActive;
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A failed licence check stops here, so this resume does no sync setup and shows no
		// layout.
		if (checkLicence()) {
			SyncApp.init(LoginActivity.this);
			
			SimpleStatusResponse resp = checkInitData();
			// A status above zero means the local data is incomplete. The no-argument
			// checkInitData sets only 1 to 4 itself, so 5 and 6 come from the device registration
			// check. Both first collect the phone number, with the SIM-serial-change flag set for
			// 6, and then run the initial load.
			long errorCode = resp.getStatus();
			if (errorCode > 0l) {
				if (errorCode == 5l) {
					getCallnumber(false);
				} else if (errorCode == 6l) {
					getCallnumber(true);
				} else {
					new LoadViewTask().execute();
				}
			} else {
				// Even complete data waits for a requested database clean. Otherwise the layout is
				// set, the periodic sync scheduled and the GUI refreshed, in that order.
				if (SyncApp.needsClean(LoginActivity.this)) {
					new CleanDatabaseTask().execute();
				} else {
					setLayout();
					initSync();
					resumeGUI();
				}
			}
		}			
	}	
	
	/**
	 * The licence is checked only when the login_check_licence string resource equals "true"
	 * ignoring case; any other value lets every resume through.
	 */
	protected boolean checkLicence() {
		String checkStr = getString(R.string.login_check_licence);
		if (checkStr != null && checkStr.equalsIgnoreCase("true")) {
			boolean ok = LicenceController.checkLicence(LoginActivity.this);
			return ok;
		} else {
			return true;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * When NfcStatus reports NFC as used but not available, this shows an info dialog whose OK
	 * closes the screen, and returns false.
	 */
	private boolean checkNfc() {
		if (NfcStatus.isNfcUsed(LoginActivity.this) && !NfcStatus.isAvailable(LoginActivity.this)) {
			final Resources res = getResources();
			String title = res.getString(R.string.nfc_unavailable_dialog_title);
			String message = res.getString(R.string.nfc_unavailable_dialog_message);
			Dialog.info(LoginActivity.this, title, message, new InfoDialogListener() {
				@Override
				public void onOk() {					
					LoginActivity.this.finish();
				}
			});
			return false;
		}
		return true;
	}
	
	private void onGetCallnumberDone() {
		new LoadViewTask().execute();
	}
	
	/**
	 * The phone number is stored on the device registration, which is flagged for registration and
	 * saved; only after that does the initial load start.
	 */
	private void getCallnumber(final boolean simSerialNumberChange) {
		DeviceUtils.getPhonenumber(LoginActivity.this, new DeviceUtils.Listener() {
			@Override
			public void onGetPhonenumberDone(String phonenumber) {
				DeviceRegistration dr = SyncService.getDeviceRegistration(getSqlHelper(), true, getString(R.string.appnamespace), ContextUtils.getVersionName(LoginActivity.this), null);
				dr.setCallnumber(phonenumber);
				dr.setRegister(true);
				getSqlHelper().update(dr);
				onGetCallnumberDone();
			}
		}, simSerialNumberChange);
	}
	
	public void onLoginSuccess(SessionContext context) {
		resumeGUI();
	}
	
	/**
	 * Any failure here, such as a non-numeric validation interval or an unknown activity class
	 * name, is logged and leaves the user on this screen.
	 */
	public void onLoggedIn(SimpleUser user) {
		try {
			if (getResources().getBoolean(R.bool.start_session_validation)) {
				// Jedesmal Sessionvalidierungsintervall zurücksetzen:
				SessionReceiver.scheduleExact(getApplication(), Long.valueOf(getString(R.string.session_validation_intervall)));
			}
			// The target activity is named by a string resource and loaded by reflection, so that
			// resource must hold a fully qualified class name.
			Intent intent = new Intent(LoginActivity.this, getLoginSuccessActivityClass());
			if (user.getLocale() != null) {
				intent.putExtra("LANGSELECT", user.getLocale());
			}
			startActivity(intent);
		} catch (Exception e) {
			WiLog.e(LOGTAG, "onLoggedIn", e);
		}	
	}
	
	
	private Class<?> getLoginSuccessActivityClass() throws ClassNotFoundException {
		String className = getString(R.string.login_success_activity);
		return Class.forName(className);
	}
	
	/**
	 * After a failed sync, a non-zero last error code in the sync state is reported as it is
	 * instead of running the local check; otherwise the local check decides.
	 */
	private SimpleStatusResponse checkInitData(boolean lastSyncSuccess) {
		
		if (lastSyncSuccess) {
			return checkInitData();
		} else {
			SimpleStatusResponse res = new SimpleStatusResponse();
			SyncState syncState = WibaseSyncUtils.getState(LoginActivity.this);
			if (syncState != null && syncState.getLasterrorcode() != 0l) {
				res.setStatus(syncState.getLasterrorcode());
				return res;
			} else {
				return checkInitData();
			}
		}
	}
	
	/**
	 * The checks run in order and the first failure sets the status. It is 1 when the
	 * configuration row under id 1 is missing, and any non-zero device registration result is
	 * passed on as it is. A null or blank device UID gives 2, and missing ID ranges or select-type
	 * configurations give 3. The success path sets no status itself.
	 */
	private SimpleStatusResponse checkInitData() {
		SimpleStatusResponse res = new SimpleStatusResponse();
		SyncConf syncConf = (SyncConf) getSqlHelper().select(SyncConf.class, 1l);
		if (syncConf != null) {
			long devRegStatus = SyncService.checkDeviceRegistration(getSqlHelper(), getString(R.string.appnamespace), ContextUtils.getVersion(LoginActivity.this), getDeviceRegistrationLocationid(), getResources().getBoolean(R.bool.registration_callnumber_required));
			if (devRegStatus == 0l) {
				String deviceuid = syncConf.getDeviceuid();
				if (deviceuid != null && deviceuid.trim().length()>0) {
					List<IdRange> ranges = getSqlHelper().select(IdRange.class);
					if (ranges != null && !ranges.isEmpty()) {
						// sync types that need data but have no synclog entry yet
						List<SyncSelectTypeConf> selectConfs = getSqlHelper().select(SyncSelectTypeConf.class);
						if (selectConfs != null && !selectConfs.isEmpty()) {
							// Only the first type that needs data but has no synclog id sets
							// status 4 and the base message. Every such type then adds a line, so
							// types A and B give the message, an empty line, "- A" and "- B".
							boolean firstSynctype = true;
							for (SyncSelectTypeConf conf : selectConfs) {
								if (synctypeNeedData(conf.getType())) {						
									if (conf.getSynclogid() <= 0l) {
										if (firstSynctype) {
											res.setStatus(4);
											String desc = getResources().getString(R.string.initialization_error_no_data);
											desc += System.getProperty("line.separator");
											res.setDescription(desc);
											firstSynctype = false;
										}
										String desc = res.getDescription();
										desc += System.getProperty("line.separator");
										desc += "- ";
										desc += getSynctypeNeedDataLabel(conf.getType());
										res.setDescription(desc);
									}
								}
							}
							return res;
						} else {
							res.setStatus(3);
							return res;
						}
					} else {
						res.setStatus(3);
						return res;
					}
				} else {
					res.setStatus(2);
					return res;
				}
			} else {
				res.setStatus(devRegStatus);
				return res;
			}
		} else {
			res.setStatus(1);
			return res;
		}
	}
	
	protected Long getDeviceRegistrationLocationid() {
		return null;
	}
	
	protected void onInitSyncDone() {
		resumeGUI();
	}
	
	/**
	 * Returns false here, so by default no type is checked and status 4 never arises; subclasses
	 * can override this and the label method.
	 */
	public boolean synctypeNeedData(String typeName) {
		return false;
	}
	
	public String getSynctypeNeedDataLabel(String typeName) {
		return typeName;
	}
	
	/**
	 * Only schedules the periodic sync through SyncApp; the initial data load runs through
	 * LoadViewTask instead.
	 */
	protected void initSync() {
		WiLog.d(LOGTAG, "initSync");
		SyncApp.scheduleSyncService(LoginActivity.this);
	}
	
	public abstract boolean isLoggedIn();
	
	protected abstract void resumeGUI();
	
	protected abstract void setLayout();

    private class LoadViewTask extends AsyncTask<Void, Integer, Void> {
    	
    	/**
    	 * Each task keeps the dialog it shows: a resume while a task runs starts another one, whose
    	 * dialog must not leave this one on screen.
    	 */
    	private ProgressDialog progressDialog;
    	private boolean finished = false;
    	private boolean lastSyncSuccess = false;
    	private int numOfSyncs = 0;
    	/**
    	 * These limits are read from integer resources when the task is created. minSyncs and
    	 * maxSyncs bound the sync runs, and maxSecondsToWait bounds the background wait.
    	 */
    	private int minSyncs = getResources().getInteger(R.integer.initialization_min_syncs);
    	private int maxSyncs = getResources().getInteger(R.integer.initialization_max_syncs);
    	private int maxSecondsToWait = getResources().getInteger(R.integer.initialization_max_seconds_to_wait);
    	
        private InitSyncDoneReceiver syncReceiver;
    	
        private class InitSyncDoneReceiver extends SyncReceiver {
            /**
             * Runs once per sync-done broadcast, and a failed sync always sets finished. Take
             * minSyncs 2, maxSyncs 3 and data that never becomes complete: broadcasts 1, 2 and 3
             * each start another sync, and broadcast 4 sets finished. That makes at most maxSyncs
             * plus one runs, counting the first start.
             */
            public void onReceive(Context context, Intent intent) {
            	numOfSyncs++;
            	lastSyncSuccess = intent.getBooleanExtra("EXTRA_SYNC_SUCCESS", false);
            	if (numOfSyncs >= minSyncs && checkInitData().getStatus() == 0l) {
            		finished = true;
            	} else {
            		if (lastSyncSuccess && numOfSyncs <= maxSyncs) {
            			Intent i1 = new Intent(LoginActivity.this, SyncApp.getSyncServiceClass(LoginActivity.this));
                		startService(i1);
            		} else {
            			finished = true;
            		}
            	}
            }
        }        
        
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(R.string.initialization_title);
            progressDialog.setMessage(getResources().getString(R.string.initialization_message));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();

            // The receiver is registered before the service starts, so the first sync-done
            // broadcast can't be missed. Because it is not exported, it gets no broadcasts from
            // other apps.
            syncReceiver = new InitSyncDoneReceiver();
            syncReceiver.setActivity(LoginActivity.this);
            ContextCompat.registerReceiver(LoginActivity.this, syncReceiver, new IntentFilter("com.tormetra.android.synclog.sync_done"),
					ContextCompat.RECEIVER_NOT_EXPORTED);

            //Synchronisierung anstarten...
            Intent intent = new Intent(LoginActivity.this, SyncApp.getSyncServiceClass(LoginActivity.this));
            // Only this first start carries the REGISTER extra; restarts from the receiver send
            // none.
            intent.putExtra("REGISTER", true);
            LoginActivity.this.startService(intent);
        }

        @Override
        protected Void doInBackground(Void... params) {
        	// Nothing calls notify, so each wait sleeps for its full timeout while holding the
        	// task's lock, and finished is polled every two seconds. With maxSecondsToWait 10,
        	// waits follow at counted seconds 2, 4, 6, 8 and 10, so the task ends after at most 12
        	// seconds even if syncs still run.
        	synchronized (this) {
                try {
                	wait(2000); //initial 2 sec. warten
					int secondsWaited = 2;
                	while (true) {
                		if (secondsWaited <= maxSecondsToWait) {
                			wait(2000); //2 sec. warten
                			secondsWaited += 2;
	                		if (finished) {
	                			break;
	                		}
                		} else {
                			break;
                		}
                	}
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress((Integer) progress[0]);
        }

        protected void onPostExecute(Void result) {
            // A screen destroyed meanwhile (e.g. rotated) has lost its receiver and dialog, and
            // its new instance runs the task again.
            if (isDestroyed()) {
                return;
            }
            // This matches the registration in onPreExecute; a retry registers a new receiver in
            // its own onPreExecute.
            unregisterReceiver(syncReceiver);
            
            progressDialog.dismiss();
            
            // lastSyncSuccess from the last broadcast decides whether a stored sync error code can
            // replace the local check.
            SimpleStatusResponse resp = checkInitData(lastSyncSuccess);
        	long errorCode = resp.getStatus();
        	
        	if (errorCode == 0l) {
        		setLayout();
        		initSync();
        		onInitSyncDone();
        	} else {
				String title = getResources().getString(R.string.initialization_title_error);
				// Status 4 gets its own fixed title. The description comes from the response when
				// it has one, which the local check sets only for status 4; otherwise it is a
				// string resource chosen per status.
				if (errorCode == 4) {
					title = "Daten unvollständig";
				}
				String description;
				if (resp.getDescription()!=null) {
					description = resp.getDescription();
				} else {
					if (errorCode == 1l) {
						description = getResources().getString(R.string.initialization_error_no_connection);
					} else if (errorCode == 2l) {
						description = getResources().getString(R.string.initialization_error_device_registration);
					} else if (errorCode == 3l) {
						description = getResources().getString(R.string.initialization_error_get_idrange);
					} else if (errorCode == 4l) {
						description = getResources().getString(R.string.initialization_error_no_data);
					} else {
						description = getResources().getString(R.string.initialization_error_unknown);
					}
				}
				// Yes runs a fresh load task with its counters reset; No closes this screen.
				Dialog.yesNo(LoginActivity.this, title,  description + "\n\n" + getResources().getString(R.string.try_again), new YesNoDialogListener() {
					@Override
					public void onYes() {
						new LoadViewTask().execute();
					}
					
					@Override
					public void onNo() {
						LoginActivity.this.finish();
					}
				});
        	}
        }

    }    
    
    private class CleanDatabaseTask extends AsyncTask<Void, Integer, Void> {
    	
    	/** The dialog this task shows (see LoadViewTask). */
    	private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getResources().getString(R.string.initialization_title_dataio));
            progressDialog.setMessage(getResources().getString(R.string.initialization_message_dataio));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	// Starts the clean, then polls isCleaned every five seconds with no time limit. The
        	// task ends only when cleaning is reported done or the thread is interrupted.
        	synchronized (this) {
                //Bereinigung starten:
                SyncApp.clean(LoginActivity.this);
                try {
                	wait(5000); //initial 5 sec. warten
					int secondsWaited = 5;
                	while (true) {
                		if (SyncApp.isCleaned(LoginActivity.this)) {
                			break;
                		} else {
                			wait(5000); //5 sec. warten
                			secondsWaited += 5;
                		}
                	}
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress((Integer) progress[0]);
        }

        protected void onPostExecute(Void result) {
        	// As in LoadViewTask: the new instance of a destroyed screen checks again.
        	if (isDestroyed()) {
        		return;
        	}
        	try {
        		progressDialog.dismiss();
        	} catch (Exception e) {
        		//do nothing
        	}
        	
        	// After cleaning, incomplete data goes to the initial load, while complete data takes
        	// the same path as a ready resume.
        	SimpleStatusResponse resp = checkInitData();
        	long errorCode = resp.getStatus();
        	if (errorCode > 0l) {
        		new LoadViewTask().execute();
        	} else {
				setLayout();
				initSync();
				resumeGUI();
        	}
        }
        
        
    }    
}
