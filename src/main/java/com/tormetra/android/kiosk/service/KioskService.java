/*
 * Notification-backed service that, once started, runs a worker thread calling
 * Utils.maybeRestartApp about once per second. The thread keeps looping until onDestroy clears the
 * shared running flag, then calls stopSelf. Further start commands only set the flag again and
 * reuse the worker if it is still alive.
 */
package com.tormetra.android.kiosk.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tormetra.android.kiosk.Utils;
import com.tormetra.android.service.NotificationIntentService;

import io.sentry.android.core.SentryLogcatAdapter;

public class KioskService extends NotificationIntentService {

	/**
	 * Pause in milliseconds between two restart checks.
	 */
	private final static long INTERVAL = 1000;

	private final static String LOGTAG = KioskService.class.getName();

	/**
	 * Volatile because onDestroy writes it on the main thread while the worker reads it in its
	 * loop condition.
	 */
	private volatile boolean running = false;
	private Thread t = null;

	public KioskService(String name) {
		super(name);
	}

	public KioskService(){
		this("KioskService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	protected String getNotificationChannelName() {
		return "KioskServiceChannel";
	}

	@Override
	protected String getNotificationContentTitle() {
		return "KioskService";
	}

	@Override
	protected int getNotificationId() {
		return 10;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i(LOGTAG, "stopping");
		running = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOGTAG, "starting");
		running = true;
		// Setting running before this check matters: a worker that is still alive sees true at its
		// next loop test and keeps going, so no second loop is started.
		if (t != null && t.isAlive()) {
			return START_NOT_STICKY;
		}
		t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The do-while form runs at least one check even if running was cleared before the
				// thread got going.
				do{
					maybeRestartApp();
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException e) {
						SentryLogcatAdapter.e(LOGTAG, "Thread interrupted");
					}
				} while (running);
				stopSelf();
			}
		});
		t.start();
		return START_NOT_STICKY;
	}

	private void maybeRestartApp(){
		Utils.maybeRestartApp(this);
	}

}
