/*
 * Gives subclasses typed get and set helpers over the app's default SharedPreferences, overloaded
 * for long, int, String and boolean. Every call looks the preferences up again from the given
 * Context. Every setter opens a fresh editor and commits it synchronously, so the value has been
 * written by the time the call returns.
 */
package com.tormetra.android.common.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PreferencesRepositoryBase {
	/*
	 * ##############################
	 * 
	 * Genericized Preference methods
	 * 
	 * ##############################
	 */
	protected long getPreference(final Context context, final String name,
			final long def) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getLong(name, def);
	}

	protected void setPreference(final Context context, final String name,
			final long value) {
		// commit blocks until the write finishes and returns a success flag, which is dropped
		// here.
		getEditor(context).putLong(name, value).commit();
	}

	/**
	 * The int overload reads with getInt and widens the result to long. If the key holds a value
	 * of another type, getInt throws ClassCastException.
	 */
	protected long getPreference(final Context context, final String name,
			final int def) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(name, def);
	}

	protected void setPreference(final Context context, final String name,
			final int value) {
		getEditor(context).putInt(name, value).commit();
	}

	protected String getPreference(final Context context, final String name,
			final String def) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(name, def);
	}

	protected void setPreference(final Context context, final String name,
			final String value) {
		getEditor(context).putString(name, value).commit();
	}

	protected boolean getPreference(final Context context, final String name,
			final boolean def) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(name, def);
	}

	protected void setPreference(final Context context, final String name,
			final boolean value) {
		getEditor(context).putBoolean(name, value).commit();
	}

	protected SharedPreferences.Editor getEditor(final Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * The default file depends only on the package, so any Context of the app reaches the same
	 * preferences.
	 */
	protected SharedPreferences getPreferences(final Context context) {
		/*
		 * Zugriff auf die Shared Preferences (Settings) der App.
		 * 
		 * - Verwende die Standard-Shared-Preferences der App. Der Name ist packagename_preferences.
		 */
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
