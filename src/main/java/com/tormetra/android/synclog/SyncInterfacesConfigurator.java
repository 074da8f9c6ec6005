package com.tormetra.android.synclog;

import android.content.Context;

/**
 * Tells the sync engine which versions of the server interfaces the app uses. The app names its
 * implementation in the string resource sync_interfaces_configurator_class.
 */
public interface SyncInterfacesConfigurator {

    /**
     * 1 = GET the next id range per device, 2 = POST an id range request with a check of the
     * device's ranges.
     */
    int getIdrangeInterfaceVersion(Context context);
}
