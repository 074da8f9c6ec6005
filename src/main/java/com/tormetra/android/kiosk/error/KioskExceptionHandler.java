/*
 * Uncaught-exception handler that logs each throwable through Sentry's logcat adapter. Only when
 * the restart flag has been set does it ask Utils to restart the application, and any exception
 * that restart throws is printed and swallowed.
 */
package com.tormetra.android.kiosk.error;

import android.content.Context;

import com.tormetra.android.kiosk.Utils;

import io.sentry.android.core.SentryLogcatAdapter;

public class KioskExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final static String LOGTAG = KioskExceptionHandler.class.getName();

	private Context context;
	/**
	 * Defaults to false, so no restart happens until setRestartApplication(true) is called.
	 */
	private boolean restartApplication;

	public KioskExceptionHandler(Context context) {
		this.context = context;
	}

	public boolean isRestartApplication() {
		return restartApplication;
	}

	public void setRestartApplication(boolean restartApplication) {
		this.restartApplication = restartApplication;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		SentryLogcatAdapter.e(LOGTAG, "", ex);
		try {
			if(restartApplication){
				Utils.restartApplication(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
