/*
 * Plain activity base that applies the active locale to its base context and, on each resume, runs
 * the time-settings check through a delegate unless the flag is turned off. The delegate is
 * created in onCreate, so checkTimeSettings must not be called before that.
 */
package com.tormetra.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tormetra.android.common.util.LocaleUtils;

public class CommonActivity extends Activity {

    private CommonActivitiyDelegate commonActivitiyDelegate;
    /**
     * Defaults to true; set it to false before onResume to skip the automatic check.
     */
    private boolean checkTimeSettingsOnResume = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonActivitiyDelegate = new CommonActivitiyDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isCheckTimeSettingsOnResume()){
            checkTimeSettings();
        }
    }

    public void checkTimeSettings(){
        commonActivitiyDelegate.checkTimeSettings();
    }

    public boolean isCheckTimeSettingsOnResume() {
        return checkTimeSettingsOnResume;
    }

    public void setCheckTimeSettingsOnResume(boolean checkTimeSettingsOnResume) {
        this.checkTimeSettingsOnResume = checkTimeSettingsOnResume;
    }
}
