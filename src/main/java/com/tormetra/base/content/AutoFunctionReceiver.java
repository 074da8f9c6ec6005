/*
 * Broadcast receiver that, on each broadcast, creates the configured AutoFunctionExecutor from the
 * receiving context and passes it the stored activity together with the received intent.
 */
package com.tormetra.base.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class AutoFunctionReceiver<T extends Activity> extends WakefulBroadcastReceiver {

    protected T activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        AutoFunctionExecutor afe = AutoFunctionUtils.createAutoFunctionExecutor(context);
        // A null executor means no class is configured or it could not be created, and the
        // broadcast is then dropped.
        if(afe != null) {
            afe.execute(activity, intent);
        }
    }

    public T getActivity() {
        return activity;
    }

    public void setActivity(T activity) {
        this.activity = activity;
    }
}
