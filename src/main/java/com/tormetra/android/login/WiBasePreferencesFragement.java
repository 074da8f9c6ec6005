/*
 * Shows read-only app information in a preference screen: the version, licence name and device UID
 * become summaries of preferences inflated from an XML resource. When an update is ready to
 * install, the version summary announces it, and clicking it opens a dialog to install or discard
 * that update. onCreate fetches the shared SQLite helper first, because the version and device UID
 * steps read the database and are skipped when the helper is null.
 */
package com.tormetra.android.login;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.update.DatabaseController;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;

import java.io.File;

public class WiBasePreferencesFragement extends PreferenceFragmentCompat {

	/**
	 * Keys of the preferences in the inflated XML resource; a key missing there makes
	 * findPreference return null.
	 */
	public static final String KEY_PREF_VERSION = "pref_version";
	public static final String KEY_PREF_LICENCE = "pref_licence";
	public static final String KEY_PREF_DEVICEUID = "pref_deviceuid";
	
	private WiSQLiteOpenHelper sqlHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate calls onCreatePreferences, so the preferences exist before the setters
		// below look them up.
		super.onCreate(savedInstanceState);
		sqlHelper = SyncApp.getSqlHelper(getActivity());

		setVersion();
		setLicence();
		setDeviceuid();
	}
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.base_preferences_fragment, rootKey);
	}
	
	/**
	 * Reads the configuration row stored under id 1. The summary is left unchanged when that row
	 * is absent or its UID is null or only whitespace.
	 */
	private void setDeviceuid() {
		if (sqlHelper != null) {
			SyncConf syncConf = (SyncConf) sqlHelper.select(SyncConf.class, 1l);
			if (syncConf != null) {
				String deviceuid = syncConf.getDeviceuid();
				if (deviceuid != null && deviceuid.trim().length()>0) {
					Preference pref = (EditTextPreference) findPreference(KEY_PREF_DEVICEUID);
					pref.setSummary(deviceuid);
				}
			}
		}
	}
	
	private void setLicence() {
		Licence licence = LicenceController.getLicence(getActivity());
		if (licence != null) {
			String summary = licence.getName();
			if (summary != null) {
				Preference pref = findPreference(KEY_PREF_LICENCE);
				pref.setSummary(summary);
			}
		}
	}

	/**
	 * The plain version name becomes the summary first. Only when the helper exists and an update
	 * is installable is it replaced by the longer text. For example, version "1.2", label "Update"
	 * and new version "1.3" give "1.2 (UPDATE! Version: 1.3)". A null new version drops the "
	 * Version: ..." part.
	 */
	private void setVersion() {
		String version = ContextUtils.getVersionName(getActivity());
		if (version != null) {
			Preference pref = findPreference(KEY_PREF_VERSION);
			pref.setSummary(version);
			if (sqlHelper != null && Request.isInstallable(getActivity(), sqlHelper)) {
				UpdateLifecyleStatus status = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
				StringBuilder builder = new StringBuilder();
				builder.append(" (");
				builder.append(getString(R.string.pref_version_update).toUpperCase());
				builder.append("!");
				if (status.getNewVersion() != null) {
					builder.append(" Version: ").append(status.getNewVersion());
				}
				builder.append(")");
				final String text = version + builder.toString();
				pref.setSummary(text);
				
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Dialog.yesNoNeutral(getActivity(), text, null, "Update installieren", "Update verwerfen", "Abbrechen", new YesNoNeutralDialogListener() {
							
							@Override
							public void onYes() {
								// Installation goes to the update request with the APK strategy.
								// All three listener outcomes are empty, so the summary and click
								// handler stay as they are.
								Request.maybeInstall(getActivity(), sqlHelper, false, new ApkInstallStrategy(), new MaybeInstallListener() {
									@Override
									public void notPossible() {
									}

									@Override
									public void notConfirmed() {
									}

									@Override
									public void confirmed() {
									}
								});
							}
							
							@Override
							public void onNo() {
								// Discarding deletes the downloaded file if it is still on disk
								// and clears and saves the status fields. It then restores the
								// plain summary and removes this handler, so the dialog can't be
								// opened again.
								UpdateLifecyleStatus status = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
								File file = new File(status.getFilepath());
								if (file.exists()) {
									file.delete();
								}
								
								status.setFilepath(null);
								status.setNewVersionCode(null);
								status.setNewVersion(null);
								sqlHelper.update(status);
								pref.setSummary(version);
								pref.setOnPreferenceClickListener(null);
							}
							
							@Override
							public void onNeutral() {
								
							}
						});
						return true;
					}
				});
			}
		}
	}

}
