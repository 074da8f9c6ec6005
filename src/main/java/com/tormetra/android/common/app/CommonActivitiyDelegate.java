/*
 * Checks, on behalf of a host activity, whether the device's automatic time and automatic
 * time-zone settings are on; if either is off, it shows an information dialog whose button opens
 * the system date settings. A boolean resource can turn the check off, and when that resource is
 * absent the check runs. Devices of one brand, matched through Build.BRAND, are spared the dialog
 * as long as their current time zone is one of three accepted European zones. The log line is
 * written on its own only when both settings are automatic or that exemption applies; otherwise it
 * is embedded in the dialog text.
 */
package com.tormetra.android.common.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.SettingUtils;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.TimeZone;

public class CommonActivitiyDelegate<T extends Activity> {

    private final static String LOGTAG = CommonActivitiyDelegate.class.getName();

    /**
     * Host activity given to the constructor; it is used for the settings lookups, resource
     * strings, the dialog and starting the settings intent.
     */
    private T activity;

    public CommonActivitiyDelegate(T activity){
        this.activity = activity;
    }

    /**
     * Reads both auto flags and the default time zone once, builds one diagnostic string from
     * them, and either logs it or appends it to the dialog message. Example: with automatic time
     * on and automatic time zone off on a device of any other brand, the dialog appears and the
     * log text follows two line separators after the fixed time-zone hint.
     */
    public void checkTimeSettings(){
        if(isCheckTimeSettings()){
            boolean autoTimeEnabled = SettingUtils.isAutoTimeEnabled(activity);
            boolean autoTimezoneEnabled = SettingUtils.isAutoTimezoneEnabled(activity);
            TimeZone timeZone = TimeZone.getDefault();
            String logMsg = "checkTimeSettings: autoTimeEnabled = " + autoTimeEnabled + ", autoTimezoneEnabled = " + autoTimezoneEnabled + ", timeZoneID = " + timeZone.getID();
            if (!autoTimeEnabled || !autoTimezoneEnabled) {
                // The brand comparison ignores case, so any casing of the brand name takes the
                // exempt branch.
                if(!Build.BRAND.equalsIgnoreCase("SUNMI")) {
                    String ls = System.lineSeparator();
                    String title = activity.getString(R.string.time_settings_not_auto_dialog_title);
                    String message = activity.getString(R.string.time_settings_not_auto_dialog_message);
                    message += ls + ls + "Wenn die Zeitzone nicht auf automatisch gestellt werden kann, so stellen Sie diese bitte auf Berlin, Amsterdam oder Brüssel ein.";
                    message += ls + ls + "(Log: " + logMsg + ")";
                    String neutralButtonLabel = activity.getString(R.string.time_settings_not_auto_dialog_button_label);

                    Dialog.info(activity, title, message, neutralButtonLabel, () -> activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
                }
                else{
                    // On the exempt brand, a non-automatic setting is tolerated only when the zone
                    // is accepted; otherwise the same dialog as in the general branch is shown.
                    if(isValidTimeZoneOnSunmiDevice(timeZone)){
                        WiLog.d(LOGTAG, logMsg);
                    }
                    else {
                        String ls = System.lineSeparator();
                        String title = activity.getString(R.string.time_settings_not_auto_dialog_title);
                        String message = activity.getString(R.string.time_settings_not_auto_dialog_message);
                        message += ls + ls + "Wenn die Zeitzone nicht auf automatisch gestellt werden kann, so stellen Sie diese bitte auf Berlin, Amsterdam oder Brüssel ein.";
                        message += ls + ls + "(Log: " + logMsg + ")";
                        String neutralButtonLabel = activity.getString(R.string.time_settings_not_auto_dialog_button_label);

                        Dialog.info(activity, title, message, neutralButtonLabel, () -> activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
                    }
                }
            } else {
                WiLog.d(LOGTAG, logMsg);
            }
        }
    }

    /**
     * Returns false for any other brand. Each accepted ID is fetched through TimeZone.getTimeZone,
     * so the current zone ID is compared, ignoring case, against the IDs that lookup returns.
     */
    private boolean isValidTimeZoneOnSunmiDevice(TimeZone timeZone){
        boolean result = false;
        if(Build.BRAND.equalsIgnoreCase("SUNMI")){
            String tzID = timeZone.getID();
            result = tzID.equalsIgnoreCase(TimeZone.getTimeZone("Europe/Berlin").getID())
                || tzID.equalsIgnoreCase(TimeZone.getTimeZone("Europe/Amsterdam").getID())
                || tzID.equalsIgnoreCase(TimeZone.getTimeZone("Europe/Brussels").getID());
        }
        return result;
    }

    /**
     * A missing boolean resource is treated as enabled, so apps that do not define it still get
     * the check.
     */
    public boolean isCheckTimeSettings(){
        try{
            return activity.getResources().getBoolean(R.bool.common_check_timesettings);
        }
        catch(Resources.NotFoundException e){
            return true;
        }
    }

}
