/*
 * Picks the id-range interface version from the stored profile version: versions above 12 give 2,
 * all others 1, so 13 gives 2 and 12 gives 1.
 */
package com.tormetra.android.timestation.service;

import android.content.Context;

import com.tormetra.android.synclog.SyncInterfacesConfigurator;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.base.SyncApp;

public class WitimestationSyncInterfacesConfigurator implements SyncInterfacesConfigurator {
    @Override
    public int getIdrangeInterfaceVersion(Context context) {
        int profileVersion = SyncService.getProfileVersionInt(SyncApp.getSqlHelper(context));
        return profileVersion > 12 ? 2 : 1;
    }
}
