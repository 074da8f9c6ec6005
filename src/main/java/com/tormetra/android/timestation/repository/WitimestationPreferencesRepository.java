/*
 * Stores device and customer settings as key-value preferences through PreferencesRepositoryBase,
 * with one getter and one setter for each key. Reads give back a default when nothing has been
 * saved.
 */
package com.tormetra.android.timestation.repository;

import android.content.Context;

import com.tormetra.android.common.repo.PreferencesRepositoryBase;

public class WitimestationPreferencesRepository extends PreferencesRepositoryBase {

    private final String DEVICEUID = "deviceuid";
    private final String DEVICE_ID = "device_id";
    private final String CUSTOMER = "customer";
    private final String CUSTOMER_NAME = "customer_name";

    public String getDeviceUID(Context context) {

        // Returns an empty string when no device UID has been saved.
        return getPreference(context, DEVICEUID, "");
    }

    public void setDeviceUID(Context context, String deviceUID) {

        setPreference(context, DEVICEUID, deviceUID);
    }

    public long getDeviceId(Context context) {

        // Returns 0 when no device id has been saved.
        return getPreference(context, DEVICE_ID, 0L);
    }

    public void setDeviceId(Context context, long deviceId) {

        setPreference(context, DEVICE_ID, deviceId);
    }

    public String getCustomer(Context context) {

        return getPreference(context, CUSTOMER, "");
    }

    public void setCustomer(Context context, String customer) {

        setPreference(context, CUSTOMER, customer);
    }

    public String getCustomerName(Context context) {

        return getPreference(context, CUSTOMER_NAME, "");
    }

    public void setCustomerName(Context context, String customerName) {

        setPreference(context, CUSTOMER_NAME, customerName);
    }
}
