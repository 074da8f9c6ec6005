/*
 * Gives the licence configuration base the app-wide database helper, fetched from SyncApp with the
 * configurator's own context.
 */
package com.tormetra.android.timestation.licence;

import com.tormetra.android.licence.BaseLicenceConfigurator;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

public class WitimestationLicenceConfigurator extends BaseLicenceConfigurator {

    @Override
    public WiSQLiteOpenHelper getSqlHelper() {

        return SyncApp.getSqlHelper(getContext());
    }
}
