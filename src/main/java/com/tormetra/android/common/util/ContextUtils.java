package com.tormetra.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tormetra.android.log.WiLog;

/**
 * Reads facts of the running app from its context: version name and code, and string resources
 * looked up by name.
 */
public final class ContextUtils {

    private static final String LOGTAG = ContextUtils.class.getName();

    /**
     * The app's version name, or null if the package cannot be read.
     */
    public static synchronized String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    /**
     * The app's version code, or 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static synchronized int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The version a device registration is made for: the version name, as stored at registration.
     */
    public static synchronized String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The string resource of this name in the app's package, or null if there is none.
     */
    public static synchronized String getStringResourceByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            WiLog.e(LOGTAG, "", e);
            return null;
        }
    }
}
