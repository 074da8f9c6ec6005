/*
 * Gives subclasses typed read and write access to the default SharedPreferences of a given
 * Context. There is one getter and one setter overload per value type, and the type of the default
 * or value argument picks the overload. Each setter opens a new editor and calls commit, which
 * writes synchronously before returning; its boolean result is ignored.
 */
package com.tormetra.base.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PreferencesRepositoryBase {

    protected long getPreference(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    protected void setPreference(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value).commit();
    }

    /**
     * Picked when the default is an int, e.g. getPreference(ctx, key, 5). It reads with getInt and
     * widens the result to long, so a value written by the long setter must be read with a long
     * default such as 5L.
     */
    protected long getPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    protected void setPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value).commit();
    }

    protected String getPreference(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    protected void setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value).commit();
    }

    protected boolean getPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    protected void setPreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value).commit();
    }

    protected SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    protected SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
