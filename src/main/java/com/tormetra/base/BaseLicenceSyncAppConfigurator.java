/*
 * Sync configurator that reads the sync server URL and auth from LicenceSetting rows in the local
 * database instead of from string resources, while the select and save profile names still come
 * from resources. setContext must have been called before getConnect.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.List;

public abstract class BaseLicenceSyncAppConfigurator extends BaseSyncAppConfigurator {

    @Override
    public SyncConnect getConnect(WiSQLiteOpenHelper sqlHelper) {
        Context context = getContext();
        SyncConnect syncConnect = new SyncConnect();
        // Rows other than "sync_url" and "sync_auth" are ignored. If a name occurs twice, the
        // later row wins, and if none is present the URL or auth stays unset on the returned
        // SyncConnect.
        List<LicenceSetting> licenceSettings = sqlHelper.select(LicenceSetting.class);
        if(licenceSettings != null){
            for(LicenceSetting licenceSetting : licenceSettings){
                String licenceSettingname = licenceSetting.getName();
                if(licenceSettingname.equals("sync_url")){
                    syncConnect.setUrl(licenceSetting.getValue());
                }
                else if(licenceSettingname.equals("sync_auth")){
                    syncConnect.setAuth(licenceSetting.getValue());
                }
            }
        }

        syncConnect.setProfileSelect(context.getString(R.string.syncprofile_select));
        syncConnect.setProfileSave(context.getString(R.string.syncprofile_save));

        return syncConnect;
    }

}
