/*
 * A static helper that the time-station screens call for logging, database and session access,
 * role checks, day-based processing records, the active location, kiosk settings, licence prompts
 * and small conversions. Every public method holds the lock on the Utils class, either through a
 * synchronized static declaration or a synchronized (Utils.class) block, so calls from different
 * threads run one at a time, and nested calls re-enter the same lock. Most database work goes
 * through one cached WiSQLiteOpenHelper kept in a static field, which is filled the first time any
 * context is passed in.
 */
package com.tormetra.android.timestation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SimpleRole;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.timestation.app.AdminActivity;
import com.tormetra.android.timestation.app.MainActivity;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personrole;
import com.tormetra.base.pojo.Role;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Utils {

	private static final String LOGTAG = Utils.class.getName();

	/**
	 * Because this is a compile-time false, logDebug, logWarn and logError write only to logcat or
	 * Sentry, and the LogDAO branches are not reached.
	 */
	private static final boolean LOG2DB = false;

	/**
	 * Returns the constant under the class lock; the context argument is not consulted.
	 */
	public static boolean isLog2DB(Context context) {
		synchronized (Utils.class) {
			return LOG2DB;
		}
	}

	public synchronized static void clearLog(WiSQLiteOpenHelper sqlHelper) {
		try {
			// keep the log entries of the last seven days
			long untilUTCTimestamp = WitimestationDatetimeUtils.currentTimeMillisUTC() - (1000 * 60 * 60 * 24 * 7);
			Log.d(LOGTAG, "clearing log until timestamp " + untilUTCTimestamp);
			LogDAO.clear(sqlHelper, untilUTCTimestamp);
		} catch (Exception e) {
			SentryLogcatAdapter.e(LOGTAG, "clearLog", e);
		}
	}
	
	public synchronized static void logDebug(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
		Log.d(tag, message);
		if (isLog2DB(sqlHelper.getContext())) {
			LogDAO.debug(sqlHelper, tag, message);
		}
	}

	public synchronized static void logWarn(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
		SentryLogcatAdapter.w(tag, message);
		if (isLog2DB(sqlHelper.getContext())) {
			LogDAO.warn(sqlHelper, tag, message);
		}
	}

	public synchronized static void logError(WiSQLiteOpenHelper sqlHelper, String tag, String message, Throwable t) {
		// A null throwable selects the two-argument Sentry call, so plain messages can be logged
		// without an exception.
		if (t != null) {
			SentryLogcatAdapter.e(tag, message, t);
		} else {
			SentryLogcatAdapter.e(tag, message);
		}
		if (isLog2DB(sqlHelper.getContext())) {
			LogDAO.error(sqlHelper, tag, message);
		}
	}

	/**
	 * Lazily cached on first use and never reset, so later contexts do not replace it.
	 * getActiveSimpleProcessing uses this field directly after getDatabaseController has ensured
	 * it is set.
	 */
	private static WiSQLiteOpenHelper sqlHelper;

	public synchronized static WiSQLiteOpenHelper getSqlHelper(Context context) {
		if(sqlHelper == null) {
			sqlHelper = SyncApp.getSqlHelper(context);
		}
		return sqlHelper;
	}

	public synchronized static WibaseDatabaseController getDatabaseController(Context context) {
		return WibaseDatabaseController.getInstance(getSqlHelper(context));
	}

	public synchronized static SingleSessionController getSessionController(Context context) {
		return WibaseSingleSessionController.getInstance(getSqlHelper(context));
	}

	public synchronized static SimpleUser getAuthenticatedUser(Context context) {
		SingleSessionController sc = getSessionController(context);
		return sc.getAuthenticatedUser();
	}

	public synchronized static void logout(final Context context) {
		// The session is destroyed before MainActivity is started, so the new screen opens without
		// an authenticated user.
		getSessionController(context).destroyActiveContext();
		startActivity(context, MainActivity.class, true);
	}

	public synchronized static void startActivity(Context context, Class<? extends Activity> activityClass, boolean newTask) {
		Intent intent = new Intent(context, activityClass);
		// NEW_TASK lets a non-Activity context start an activity, and CLEAR_TASK, which only takes
		// effect together with NEW_TASK, removes the existing back stack so Back cannot return to
		// earlier screens.
		if(newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isAdmin(Context context, boolean tag, String tagOrBarcode) {
		synchronized (Utils.class) {
			WibaseDatabaseController dbc = getDatabaseController(context);
			PersonMobile pm;
			// The same string is looked up either as a tag or as a barcode, depending on the flag.
			// An unknown person yields false instead of an error.
			if(tag) {
				pm = dbc.getPersonMobileByTag(tagOrBarcode);
			} else {
				pm = dbc.getPersonMobileByBarcode(tagOrBarcode);
			}
			if(pm == null) {
				return false;
			}
			return isAdmin(context, pm.getId());
		}
	}

	public synchronized static boolean isAdmin(Context context, long userId) {
		return hasOneValidSimpleRole(context, userId, Constants.ADMIN_ROLE_ALIASES);
	}

	public static boolean hasOneValidSimpleRole(Context context, long userId, List<String> roleAliases) {
		synchronized (Utils.class) {
			List<SimpleRole> simpleRoles = getValidSimpleRoles(context, userId);
			// A missing or empty role list or alias list means no match.
			if(simpleRoles == null || simpleRoles.isEmpty() || roleAliases == null || roleAliases.isEmpty()) return false;
			for(SimpleRole sr : simpleRoles) {
				for(String alias : roleAliases) {
					// Aliases are compared ignoring case, and the first match in either list ends
					// the search.
					if(sr.getAlias().equalsIgnoreCase(alias)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Always returns a list, possibly empty, never null.
	 */
	public synchronized static List<SimpleRole> getValidSimpleRoles(Context context, long userId) {
		List<SimpleRole> simpleRolesMobile = new ArrayList<>();
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		List<Personrole> personRoles = sqlHelper.select(Personrole.class, "person_id", "=", ""+userId);
		if(personRoles != null && !personRoles.isEmpty()) {
			List<String> roleIds = new ArrayList<>();
			for(Personrole pr : personRoles) {
				long firstMilliOfDayUtc = WitimestationDatetimeUtils.getFirstMillisecondOfDayUTC(WitimestationDatetimeUtils.currentTimeMillisUTC());
				// A role counts only if its validfrom is set (greater than 0) and has already been
				// reached in UTC.
				if(pr.getValidfrom() > 0 && pr.getValidfrom() <= WitimestationDatetimeUtils.currentTimeMillisUTC()) {
					// A validtil of 0 means open-ended. Otherwise it only has to lie after the
					// first millisecond of today (UTC), so a role that expires at 00:00:00.001
					// today still counts for the whole of today.
					if(pr.getValidtil() == 0 || pr.getValidtil() > firstMilliOfDayUtc) {
						roleIds.add("" + pr.getRole_id());
					}
				}
			}
			// The matching role ids are resolved in one IN query, and each Role is copied into a
			// SimpleRole with only id, alias and description.
			List<Role> roles = sqlHelper.selectIn(Role.class, "id", roleIds);
			if(roles != null && !roles.isEmpty()) {
				for(Role r : roles) {
					SimpleRole sr = new SimpleRole();
					sr.setId(r.getId());
					sr.setAlias(r.getAlias());
					sr.setDescription(r.getDescription());
					simpleRolesMobile.add(sr);
				}
			}
		}
		return simpleRolesMobile;
	}

	public static String getDeviceUID(Context context) {
		synchronized (Utils.class) {
			SyncConf syncConf = getSyncConf(context);
			// Returns null when no sync configuration row exists yet.
			if(syncConf == null) return null;
			return syncConf.getDeviceuid();
		}
	}

	public synchronized static SyncConf getSyncConf(Context context) {
		// The sync configuration is stored as the single row with id 1.
		return getSqlHelper(context).select(SyncConf.class, 1);
	}

	public synchronized static SyncState getSyncState(Context context) {
		return WibaseSyncUtils.getState(context);
	}

	public synchronized static SimpleProcessing getActiveSimpleProcessing(Context context) {
		WibaseDatabaseController dbc = Utils.getDatabaseController(context);
		String whereClause = "end = ?";
		String[] whereArgs = new String[]{"0"};
		// Looks for an open processing (end stored as 0) and takes the one with the latest start.
		SimpleProcessing sp = dbc.getSqlHelper().selectHighest(SimpleProcessing.class, "start", whereClause, whereArgs);
		boolean createIt;
		if(sp == null) {
			createIt = true;
		} else {
			// An open processing from an earlier Berlin day is closed there, and a new one is then
			// created for today.
			createIt = maybeEndSimpleProcessing(context, sp);
		}
		if(createIt) {
			// the processing of a day uses the first millisecond of that day as its id
			long id = WitimestationDatetimeUtils.currentTimeMillisBerlin();
			// Example: a call at 14:30 Berlin time yields the first millisecond of that Berlin
			// day, so every call on the same day targets the same id.
			long startInDay = WitimestationDatetimeUtils.getFirstMillisecondOfDayBerlin(id);
			id = startInDay;
			sp = new SimpleProcessing();
			sp.setId(id);
			// Creating a processing needs an authenticated user, whose id is recorded as the
			// creator.
			sp.setCreator_person_id(getAuthenticatedUser(context).getId());
			sp.setType("witimestation");
			sp.setStart(startInDay);
			sqlHelper.insert(sp);
			ProcessingtypeActivation pta = new ProcessingtypeActivation();
			// The activation record reuses the processing id and becomes active from the same
			// start of day.
			pta.setId(id);
			pta.setProcessing_id(sp.getId());
			pta.setProcessingtype_id(Constants.PROCESSINGTYPE_ID);
			pta.setActivefrom(startInDay);
			sqlHelper.insert(pta);
		}
		return sp;
	}

	/**
	 * Returns false and changes nothing when the processing started today. Otherwise it closes the
	 * processing and returns true, telling the caller to create a new one.
	 */
	public static boolean maybeEndSimpleProcessing(Context context, SimpleProcessing sp) {
		synchronized (Utils.class) {
			long currentTimestamp = WitimestationDatetimeUtils.currentTimeMillisBerlin();
			long startInDay = WitimestationDatetimeUtils.getFirstMillisecondOfDayBerlin(currentTimestamp);
			long spStart = sp.getStart();
			if(spStart == startInDay) {
				return false;
			}
			// Example: a processing that started at yesterday's first millisecond is given an end
			// of yesterday's last millisecond, both in Berlin time, however many days have passed
			// since.
			long spEnd = WitimestationDatetimeUtils.getLastMillisecondOfDayBerlin(spStart);
			sp.setEnd(spEnd);
			WibaseDatabaseController dbc = getDatabaseController(context);
			dbc.getSqlHelper().update(sp);
		}
		return true;
	}

	public synchronized static List<com.tormetra.base.pojo.simple.SimpleLocation> getTimestationSimpleLocations(Context context) {
		// This may create and store today's processing as a side effect before the locations are
		// queried by its id.
		SimpleProcessing sp = Utils.getActiveSimpleProcessing(context);
		return getDatabaseController(context).getSimpleLocationsByLocationtypeId(sp.getId(), Constants.TIMESTATION_LOCATIONTYPE_ID);
	}

	public synchronized static SimpleLocation getActiveSimpleLocation(Context context) {
		// The active location is kept as the single row with id 1.
		return getSqlHelper(context).select(SimpleLocation.class, 1);
	}

	public synchronized static String getActiveSimpleLocationDescription(Context context) {
		SimpleLocation activeLocation = Utils.getActiveSimpleLocation(context);
		String locationDescription;
		if(activeLocation != null) {
			locationDescription = activeLocation.getDescription();
		} else {
			// Without an active location, the localized "not set" text is returned instead of
			// null.
			locationDescription = context.getString(R.string.not_set);
		}
		return locationDescription;
	}

	public synchronized static void setActiveSimpleLocation(Context context, final SimpleLocation simpleLocation) {
		if(simpleLocation != null) {
			// Forcing id 1 makes updateOrInsert overwrite the single active-location row. This
			// also changes the id on the caller's object.
			simpleLocation.setId(1);
			WibaseDatabaseController dbc = getDatabaseController(context);
			dbc.updateOrInsert(simpleLocation);
			// After the location is stored, device registration is checked with the app namespace,
			// app version, the location's location_id and the resource flag that says whether a
			// call number is required.
			SyncService.checkDeviceRegistration(getSqlHelper(context), context.getString(R.string.appnamespace), ContextUtils.getVersion(context), simpleLocation.getLocation_id(), context.getResources().getBoolean(R.bool.registration_callnumber_required));
		} else {
			// Passing null clears the active location by deleting row 1, if it exists.
			SimpleLocation activeSimpleLocation = Utils.getActiveSimpleLocation(context);
			if(activeSimpleLocation != null) {
				getSqlHelper(context).delete(activeSimpleLocation);
			}
		}
	}

	public synchronized static boolean isKioskModeActive(Context baseContext) {
		return com.tormetra.android.kiosk.Utils.isKioskModeActive(baseContext);
	}

	public synchronized static void activateKioskMode(Context baseContext) {
		com.tormetra.android.kiosk.Utils.activateKioskMode(baseContext);
	}

	public synchronized static void deactivateKioskMode(Context baseContext) {
		com.tormetra.android.kiosk.Utils.deactivateKioskMode(baseContext);
	}

	public synchronized static boolean isUseKioskMode(Context baseContext) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
		// Kiosk mode counts as wanted until the preference has been explicitly set to false.
		return sharedPrefs.getBoolean("pref_use_kioskmode", true);
	}

	public synchronized static void setUseKioskMode(Context baseContext, boolean active) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
		// commit writes synchronously, so isUseKioskMode sees the new value as soon as this
		// returns.
		sharedPrefs.edit().putBoolean("pref_use_kioskmode", active).commit();
	}

	/**
	 * Only a customer and licence pair accepted by LicenceController opens AdminActivity, in a
	 * fresh task. Otherwise an info dialog is shown, and cancelling the prompt does nothing.
	 */
	public synchronized static void promptLicenceToExitKioskMode(final Context context) {
		com.tormetra.android.licence.gui.Dialog.promptLicence(context, new PromptLicenceListener() {
			@Override
			public void onOK(String customer, String licence) {
				String title, message;
				if(LicenceController.checkLicence(context, customer, licence)) {
					Utils.startActivity(context, AdminActivity.class, true);
				} else {
					title = context.getString(R.string.licence_error_title);
					message = context.getString(R.string.licence_error_invalid_licence);
					Dialog.info(context, title, message, new InfoDialogListener() {
						@Override
						public void onOk() {
						}
					});
				}
			}

			@Override
			public void onCancel() {
			}

		});
	}

	public synchronized static String toString(TimerecordMobile trm) {
		StringBuilder sb = new StringBuilder();
		// A null record produces an empty string.
		if(trm != null) {
			sb.append("id = ");
			sb.append(trm.getId());
			sb.append(", start = ");
			sb.append(trm.getStart());
			sb.append(", end = ");
			sb.append(trm.getEnd());
			sb.append(", person_id = ");
			sb.append(trm.getPerson_id());
			sb.append(", processing_id = ");
			sb.append(trm.getProcessing_id());
			sb.append(", processingtype_id = ");
			sb.append(trm.getProcessingtype_id());
			sb.append(", lastAction = ");
			sb.append(trm.getLastAction());
			sb.append(", synclogCreated = ");
			sb.append(trm.getSynclogCreated());
			sb.append(", synclogId = ");
			sb.append(trm.getSynclogId());
		}
		return sb.toString();
	}

	public synchronized static String getCleanDataSummary(Context context) {
        String[] whereArgs = new String[4];
        WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		long nowUTC = WitimestationDatetimeUtils.currentTimeMillisUTC();
		// only records that started more than 15 hours ago
		long maxStart = nowUTC - Constants.MAX_MILLIS_BETWEEN_SCAN_START_AND_END;
		// The SyncSaveTypeConf row for TimerecordMobile must exist, because its synclog id is read
		// without a null check.
		SyncSaveTypeConf syncSaveTypeConf = sqlHelper.select(SyncSaveTypeConf.class, "type", TimerecordMobile.class.getName());
		long lastTimerecordMobileSynclogId = syncSaveTypeConf.getSynclogid();
		// Counts time records that are old enough, have a positive id, are covered by the last
		// sync log id and are marked as synced; such records are reported as removable.
		String whereClause = "start < ?"
                + " AND id > ?"
                + " AND synclogid <= ?"
                + " AND synced = ?";
        whereArgs[0] = ""+maxStart;
        whereArgs[1] = "0";
        whereArgs[2] = ""+lastTimerecordMobileSynclogId;
        whereArgs[3] = "1";
		long cnt = sqlHelper.selectCount(TimerecordMobile.class, whereClause, whereArgs);
		// Returns the count followed by a fixed label, for example "3 Zeitbuchungen löschbar".
		return cnt + " Zeitbuchungen löschbar";
	}

	public static Bitmap toBitmap(byte[] bytes) {
		synchronized (Utils.class) {
			Bitmap bitmap;
			// Null or empty input returns null without decoding. BitmapFactory also returns null
			// for bytes it cannot decode.
			if (bytes != null && bytes.length > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				bitmap = BitmapFactory.decodeStream(bais);
			} else {
				bitmap = null;
			}
			return bitmap;
		}
	}

	public static File getFileIfAvailable(String filepath) {
		synchronized (Utils.class) {
			File file = null;
			// Returns null for a null or empty path, or for a path that does not exist on disk.
			if (filepath != null && !filepath.isEmpty()) {
				file = new File(filepath);
				if (!file.exists()) {
					file = null;
				}
			}
			return file;
		}
	}

	public synchronized static String getProcessingtypegroupDialogTitle(Context context, long languageId) {
		String title;
		// Language ids 1 to 7 each select their own title resource, and any other id falls back to
		// the resource used for id 1.
		if(languageId == 1) {
			title = context.getString(R.string.processingtypegroup_dialog_title_de);
		} else if(languageId == 2) {
			title = context.getString(R.string.processingtypegroup_dialog_title_pl);
		} else if(languageId == 3) {
			title = context.getString(R.string.processingtypegroup_dialog_title_ro);
		} else if(languageId == 4) {
			title = context.getString(R.string.processingtypegroup_dialog_title_bu);
		}else if(languageId == 5) {
			title = context.getString(R.string.processingtypegroup_dialog_title_kr);
		}else if(languageId == 6) {
			title = context.getString(R.string.processingtypegroup_dialog_title_slo);
		}else if(languageId == 7) {
			title = context.getString(R.string.processingtypegroup_dialog_title_en);
		}else {
			title = context.getString(R.string.processingtypegroup_dialog_title_de);
		}
		return title;
	}

	public synchronized static String getProcessingtypeDialogTitle(Context context, long languageId) {
		String title;
		// This uses the same id-to-resource mapping and fallback as
		// getProcessingtypegroupDialogTitle, but with the processing-type title strings.
		if(languageId == 1) {
			title = context.getString(R.string.processingtype_dialog_title_de);
		} else if(languageId == 2) {
			title = context.getString(R.string.processingtype_dialog_title_pl);
		} else if(languageId == 3) {
			title = context.getString(R.string.processingtype_dialog_title_ro);
		} else if(languageId == 4) {
			title = context.getString(R.string.processingtype_dialog_title_bu);
		}else if(languageId == 5) {
			title = context.getString(R.string.processingtype_dialog_title_kr);
		}else if(languageId == 6) {
			title = context.getString(R.string.processingtype_dialog_title_slo);
		}else if(languageId == 7) {
			title = context.getString(R.string.processingtype_dialog_title_en);
		}else {
			title = context.getString(R.string.processingtype_dialog_title_de);
		}
		return title;
	}

}
