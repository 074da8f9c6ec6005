/*
 * Application entry point that adds Sentry crash reporting on top of the kiosk application base
 * class and tags each reported event with this device's customer and device identifiers.
 */
package com.tormetra.android.timestation.app;

import android.app.Application;
import android.content.Context;

import com.tormetra.android.kiosk.app.KioskApplication;
import com.tormetra.android.timestation.repository.WitimestationPreferencesRepository;

import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.performance.AppStartMetrics;

public class WitimestationApplication extends KioskApplication {

    @Override
    public void onCreate() {
        // The app-start metrics calls bracket super.onCreate and Sentry setup, so the measured
        // startup includes both.
        AppStartMetrics.onApplicationCreate(this);

        super.onCreate();

        initSentry();

        AppStartMetrics.onApplicationPostCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void startKioskService(Application application) {
        super.startKioskService(application);
    }

    private void initSentry() {
        // The preference values are read once here and captured by the beforeSend lambda, so later
        // changes to them do not reach events until the next init.
        WitimestationPreferencesRepository prefRepo = new WitimestationPreferencesRepository();
        final String customer = prefRepo.getCustomer(this);
        final String customerName = prefRepo.getCustomerName(this);
        final String deviceUID = prefRepo.getDeviceUID(this);
        final long deviceId = prefRepo.getDeviceId(this);

        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                // Each tag is added only when its value exists, and deviceId only when positive;
                // the event is always returned, so none is dropped here.
                if (customer != null) {
                    event.setTag("customer", customer);
                }
                if (customerName != null) {
                    event.setTag("customerName", customerName);
                }
                if (deviceUID != null) {
                    event.setTag("deviceUID", deviceUID);
                }
                if (deviceId > 0) {
                    event.setTag("deviceId", "" + deviceId);
                }

                return event;
            });
        });
    }
}
