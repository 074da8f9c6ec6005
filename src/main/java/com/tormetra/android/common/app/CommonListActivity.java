/*
 * ListActivity base with the same locale wrapping and resume-time check of the time settings as
 * the other activity bases. It adds abort, which finishes the activity and fits the signature of a
 * View click handler.
 */
package com.tormetra.android.common.app;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tormetra.android.common.util.LocaleUtils;

public abstract class CommonListActivity extends ListActivity {

    private CommonActivitiyDelegate commonActivitiyDelegate;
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
        // The flag is read through the getter, so a subclass can override
        // isCheckTimeSettingsOnResume instead of calling the setter.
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

    /**
     * The view argument is ignored; its only role is to match the View click signature.
     */
    public void abort(View view) {
        finish();
    }

}
