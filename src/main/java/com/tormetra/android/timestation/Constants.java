/*
 * Holds app-wide constant values: scan timing limits, kiosk-mode exit click settings, default ids,
 * admin role aliases, and preference key names grouped in the nested Preferences class.
 */
package com.tormetra.android.timestation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Constants {

    public static final String APP_NAME = "witimestation";

    public static final long MIN_SECONDS_BETWEEN_SCANS_OF_SAME_TAG = 3;
    /**
     * 3 seconds × 1000 gives 3000 ms.
     */
    public static final long MIN_MILLIS_BETWEEN_SCANS_OF_SAME_TAG = MIN_SECONDS_BETWEEN_SCANS_OF_SAME_TAG * 1000;
    public static final long PHOTO_CLICK_EXIT_KIOSKMODE_MAX_DIFF_MILLIS = 2000;
    /**
     * This count is paired with the 2000 ms limit on the line above.
     */
    public static final int PHOTO_CLICK_EXIT_KIOSKMODE_COUNT_TO_EXIT = 5;

    public static final long MAX_HOURS_BETWEEN_SCAN_START_AND_END = 15;
    /**
     * 15 hours converts to 54,000,000 ms. SyncAppCleaner also uses this value as the age limit for
     * keeping time records.
     */
    public static final long MAX_MILLIS_BETWEEN_SCAN_START_AND_END = TimeUnit.HOURS.toMillis(MAX_HOURS_BETWEEN_SCAN_START_AND_END);

    /**
     * Seven days converts to 604,800,000 ms.
     */
    public static final long WEEK_IN_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * Delay before the UI is reset
     */
    public static final long RESET_UI_DELAY = 5000;

    /**
     * Default processingtype
     */
    public static final long PROCESSINGTYPE_ID = 2;

    /**
     * Default location
     */
    public static final long TIMESTATION_LOCATIONTYPE_ID = 8;
    public static final long SIMPLE_LOCATION_ID = 1;

    /**
     * Aliases of roles allowed to access the administration
     */
    public static final List<String> ADMIN_ROLE_ALIASES = new ArrayList<String>();

    static {
        ADMIN_ROLE_ALIASES.clear();

        ADMIN_ROLE_ALIASES.add("timeadmin");
    }


    /**
     * String keys for the app's settings. Each key must stay identical wherever the same setting
     * is written or read.
     */
    public static class Preferences {

        public static final String PREF_LOCATION = "pref_location";

        public static final String PREF_DEVICEUID = "pref_deviceuid";

        public static final String PREF_LICENCE = "pref_licence";

        public static final String PREF_USE_KIOSKMODE = "pref_use_kioskmode";

        public static final String PREF_VERSION = "pref_version";

        public static final String PREF_EXPORT_DB = "pref_export_db";

        public static final String PREF_DELETE_UPDATE = "pref_delete_update";

        public static final String PREF_LOGOUT = "pref_logout";

        public static final String PREF_RESET_DATA = "pref_reset_data";

        public static final String PREF_SYNCSTATE = "pref_syncstate";

        public static final String PREF_CLEAN_DATA = "pref_clean_data";


    }
}
