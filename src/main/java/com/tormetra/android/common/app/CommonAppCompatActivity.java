/*
 * AppCompat activity base with the same behaviour as the plain variant: the active locale is
 * applied when the base context is attached, and the time settings are checked on every resume
 * while the flag stays true.
 */
package com.tormetra.android.common.app;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.util.LocaleUtils;

public class CommonAppCompatActivity extends AppCompatActivity {

    private CommonActivitiyDelegate commonActivitiyDelegate;
    private boolean checkTimeSettingsOnResume = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkTimeSettings depends on this delegate, so calling it before onCreate fails with a
        // null reference.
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
