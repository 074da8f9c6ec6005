/*
 * Static helpers that connect the app to the sync layer. The state, status icon and state dialog
 * calls delegate to SyncUtils with the database helper from SyncApp. The sign-and-save methods
 * store an object together with a Signature row: createSignature first saves the signature
 * excluded from sync, then the object is saved. After that, setObjectInfosToSignature copies the
 * object's id, table id and hash version into the signature and releases it. Every public method
 * locks on the WibaseSyncUtils class, either as a static synchronized method or through a
 * synchronized block, so these steps do not interleave across threads.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.security.AndroidEnctyptionHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.IdRangesException;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Signature;
import com.tormetra.base.pojo.Signcreator;
import com.tormetra.base.pojo.SyncHashBase;

import java.util.List;

public final class WibaseSyncUtils {

	private static final String LOGTAG = WibaseSyncUtils.class.getName();

	public static synchronized SyncState getState(Context context) {
		return SyncUtils.getState(SyncApp.getSqlHelper(context));
	}
	
	public static synchronized int getStateIconResourceId(Context context) {
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
		WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
		List<SettingMobile> settings = dbc.getSettingMobiles();

		// Both thresholds are passed one millisecond below the configured interval; for example, a
		// 3600000 ms orange interval becomes 3599999.
		long lastSyncAndBeforeMinMillisForOrangeColoring = Settings.getSyncWarnOrangeIntervalInMillis(settings) - 1;
		long lastSyncAndBeforeMinMillisForRedColoring = Settings.getSyncWarnRedIntervalInMillis(settings) - 1;
		
		return SyncUtils.getStateIconResourceId(sqlHelper, lastSyncAndBeforeMinMillisForOrangeColoring, lastSyncAndBeforeMinMillisForRedColoring);
	}
	
	public static synchronized void showStateDialog(final Context context) {
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);

		// Choosing sync now starts the sync service; cancelling does nothing.
		SyncUtils.showStateDialog(context, sqlHelper, new SyncUtils.StateDialogListener() {
			@Override
			public void onSyncNow() {
				SyncApp.startSyncService(context);
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Signs the object with the current UTC time and stores a Signature excluded from sync. If
	 * sign returns null, only a warning is logged and the object's signature_id is left as it was.
	 */
	private static synchronized <T extends SyncHashBase>T createSignature(long signcreatorId, WiSQLiteOpenHelper wiSQLiteOpenHelper, T object) {
		
	    // Signatur des Objektes holen
	    Long nowTSS = DatetimeUtils.currentTimeMillisUTC();
	    String encryptedSign = object.sign(AndroidEnctyptionHelper.class, nowTSS);
	    if(encryptedSign == null) {
			WiLog.w(LOGTAG, "Fehler beim Erzeugen der Objektsignatur.");
		} else {
			Signature signature = new Signature();
		    signature.setSigncreator_id(signcreatorId);
		    signature.setSignature(encryptedSign);
		    signature.setCreated(nowTSS);
            signature.setSyncExcluded(true);

			// The signature is saved before its id is copied to the object below.
			SyncUtils.save(wiSQLiteOpenHelper, signature, true);
			
			object.setSignature_id(signature.getId());
			
		}
	    return object;
	}
	
	/**
	 * Must run after the object is saved, because it copies the object's id into the signature.
	 * The hash version is stored as a string, and the update clears syncExcluded so the signature
	 * can sync.
	 */
	private static void setObjectInfosToSignature(WiSQLiteOpenHelper wiSQLiteOpenHelper, SyncHashBase object) {
		
		Signature signature = wiSQLiteOpenHelper.select(Signature.class, object.getSignature_id().longValue());
		
		signature.setObjectid(object.getId());
		
		signature.setWisystemtable_id(object.getWisystemtable_id());


		String hashversion = String.valueOf(object.getCurrentHashversion());
		signature.setHashversion(hashversion);

		
		signature.setSyncExcluded(false);

		
		wiSQLiteOpenHelper.update(signature);

	}
	
	/**
	 * Order: sign, save the object excluded from sync, complete the signature, then release and
	 * update the object. Object and signature become syncable only once both are complete; without
	 * a signature id the object is released unsigned. Returns the action from SyncUtils.save.
	 */
	public static synchronized int signAndSave(WiSQLiteOpenHelper wiSQLiteOpenHelper, SyncHashBase object, boolean syncinit, long signcreatorId) {
		
		SyncHashBase o = (SyncHashBase) createSignature(signcreatorId, wiSQLiteOpenHelper, object);

		o.setSyncExcluded(true);

		int action = SyncUtils.save(wiSQLiteOpenHelper, o, syncinit);

		if(o.getSignature_id() != null) {
			setObjectInfosToSignature(wiSQLiteOpenHelper, o);
		}

		o.setSyncExcluded(false);
		
		// Writes the cleared flag back, since SyncUtils.save stored the object while it was still
		// excluded.
		wiSQLiteOpenHelper.update(o);

		return action;
		
	}
	
	public static synchronized int signAndSaveWithIdFromRanges(WiSQLiteOpenHelper wiSQLiteOpenHelper, SyncHashBase object, long signcreatorId) throws IdRangesException {
		
		SyncHashBase o = (SyncHashBase) createSignature(signcreatorId, wiSQLiteOpenHelper, object);

		// Unlike signAndSave, the object is saved without toggling syncExcluded. If this throws
		// IdRangesException, the signature saved by createSignature stays in the database,
		// excluded from sync and without object details.
		int action = SyncUtils.saveWithIdFromRanges(wiSQLiteOpenHelper, o);

		if(o.getSignature_id() != null) {
			setObjectInfosToSignature(wiSQLiteOpenHelper, o);
		}

		return action;
		
	}

	/**
	 * Returns the first Signcreator whose device_id equals this device's id. Returns null when the
	 * device id is null, is not positive, or matches no row.
	 */
	public static Signcreator getSincreatorOfDeviceRegistration(WiSQLiteOpenHelper wiSQLiteOpenHelper) {

		synchronized(WibaseSyncUtils.class) {
			Signcreator sc = null;
			Long deviceId = SyncUtils.getDeviceId(wiSQLiteOpenHelper);
			if(deviceId != null && deviceId > 0) {
				List<Signcreator> scs = wiSQLiteOpenHelper.select(Signcreator.class, "device_id", "=", deviceId + "");
				if(scs != null && !scs.isEmpty()) {
					sc = scs.get(0);
				}
			}
			return sc;
		}
	}

}
