/*
 * Thin wrapper around one SharedPreferences instance. Static factories choose the file either by
 * an explicit name or by the runtime class name of the given context, and open it in a given mode
 * or in private mode. Reads go straight to the wrapped preferences. Each commit method opens an
 * editor, puts a single value and commits it synchronously, ignoring the boolean that commit
 * returns.
 */
package com.tormetra.android.common.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public final class SharedPreferencesWrapper {

	/**
	 * Assigned by the private constructor a factory calls, so each instance from a factory wraps
	 * the preferences it was created with.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Synchronized on the class, so factory calls from different threads run one at a time; the
	 * returned wrappers add no locking of their own.
	 */
	public static synchronized SharedPreferencesWrapper create(Context context, String name, int mode) {
		SharedPreferences sp = context.getSharedPreferences(name, mode);
		return new SharedPreferencesWrapper(sp);
	}

	/**
	 * Uses the context's class name as the file name, so two different context classes get
	 * separate files even in the same mode.
	 */
	public static synchronized SharedPreferencesWrapper create(Context context, int mode) {
		SharedPreferences sp = context.getSharedPreferences(context.getClass().getName(), mode);
		return new SharedPreferencesWrapper(sp);
	}

	public static synchronized SharedPreferencesWrapper createPrivate(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return new SharedPreferencesWrapper(sp);
	}

	public static synchronized SharedPreferencesWrapper createPrivate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getClass().getName(), Context.MODE_PRIVATE);
		return new SharedPreferencesWrapper(sp);
	}

	private SharedPreferencesWrapper() {
		// prohibit direct access
	}
	
	private SharedPreferencesWrapper(SharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	public String getString(String key, String defValue) throws ClassCastException {
		return prefs.getString(key, defValue);
	}
	
	public Map<String, ?> getAll () throws NullPointerException {
		return prefs.getAll();
	}

	public boolean getBoolean (String key, boolean defValue) throws ClassCastException {
		return prefs.getBoolean(key, defValue);
	}

	public float getFloat (String key, float defValue) throws ClassCastException {
		return prefs.getFloat(key, defValue);
	}

	public int getInt (String key, int defValue) throws ClassCastException {
		return prefs.getInt(key, defValue);
	}

	public long getLong (Context context, String key, long defValue) throws ClassCastException {
		return prefs.getLong(key, defValue);
	}

	public Set<String> getStringSet (Context context, String key, Set<String> defValues) throws ClassCastException {
		return prefs.getStringSet(key, defValues);
	}

	/**
	 * commit writes synchronously, so calling these methods on the main thread blocks it until the
	 * value is stored.
	 */
	public void commitString(String key, String value) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void commitBoolean(String key, boolean value) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void commitFloat(String key, float value) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void commitInt(String key, int value) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void commitLong(String key, long value) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void commitStringSet(String key, Set<String> values) throws ClassCastException {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putStringSet(key, values);
		editor.commit();
	}

}
