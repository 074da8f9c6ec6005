/*
 * Wraps one DeviceRegistration so the request nests it under a single root key. Its no-argument
 * constructor lets the mapper build the wrapper reflectively.
 */
package com.tormetra.android.synclog.pojo;

/**
 * JSON body of the device registration request: {"deviceRegistration": {...}}.
 */
public class DeviceRegistrationWrapper {

    private DeviceRegistration deviceRegistration;

    public DeviceRegistrationWrapper() {
    }

    public DeviceRegistration getDeviceRegistration() {
        return deviceRegistration;
    }

    public void setDeviceRegistration(DeviceRegistration deviceRegistration) {
        this.deviceRegistration = deviceRegistration;
    }
}
