package com.tormetra.android.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads device settings: whether date/time and time zone are taken from the network.
 */
public final class SettingUtils {

    public static synchronized boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static synchronized boolean isAutoTimezoneEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }
}
