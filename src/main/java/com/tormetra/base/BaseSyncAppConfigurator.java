/*
 * Base sync configurator that holds the Android Context and builds the SyncConnect from string
 * resources for the URL, auth and profile names. setContext must be called before getConnect or
 * createModelIndexParam callers rely on it. createModelIndexParam passes model field names to the
 * shared sqlite index helper.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.params.ModelIndexParam;

public abstract class BaseSyncAppConfigurator implements SyncAppConfigurator {

    private Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    protected <T extends String> ModelIndexParam createModelIndexParam(Class modelClass, T... fieldNames) {
        return com.tormetra.android.sqlite.Utils.createModelIndexParam(modelClass, fieldNames);
    }

    @Override
    public SyncConnect getConnect(WiSQLiteOpenHelper sqlHelper) {
        Context context = getContext();
        SyncConnect syncConnect = new SyncConnect();
        syncConnect.setUrl(context.getString(R.string.syncurl));
        syncConnect.setAuth(context.getString(R.string.syncauth));
        syncConnect.setProfileSelect(context.getString(R.string.syncprofile_select));
        syncConnect.setProfileSave(context.getString(R.string.syncprofile_save));
        return syncConnect;
    }
}
