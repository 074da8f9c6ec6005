package com.tormetra.android.kiosk.app;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.app.CommonApplication;
import com.tormetra.android.kiosk.error.KioskExceptionHandler;
import com.tormetra.android.kiosk.service.KioskService;

/**
 * Base application of a kiosk app: installs the KioskExceptionHandler, which restarts the app
 * after a crash, and starts the KioskService watchdog.
 */
public class KioskApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        KioskExceptionHandler exceptionHandler = new KioskExceptionHandler(this);
        exceptionHandler.setRestartApplication(true);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        startKioskService(this);
    }

    /**
     * Starts the watchdog service.
     */
    protected void startKioskService(Application application) {
        ContextCompat.startForegroundService(application, new Intent(application, KioskService.class));
    }
}
