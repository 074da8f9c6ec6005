/*
 * Runs the immediate auto-function checks for the wrapped activity each time it resumes, by
 * calling AutoFunctionImmediately with the stored activity. The constructor also creates an
 * AutoFunctionReceiver bound to that same activity and keeps it in a field.
 */
package com.tormetra.base.app;

import android.app.Activity;
import android.content.Context;

import com.tormetra.base.content.AutoFunctionImmediately;
import com.tormetra.base.content.AutoFunctionReceiver;

public class AutoFunctionActivityDelegate<T extends Activity> {

	private static final String LOGTAG = AutoFunctionActivityDelegate.class.getName();

	private T activity;
	private boolean autoFunctionReceiverIsRegistered;
	private AutoFunctionReceiver autoFunctionReceiver;

	public AutoFunctionActivityDelegate(T activity) {
		this.activity = activity;
		this.autoFunctionReceiver = new AutoFunctionReceiver();
		autoFunctionReceiver.setActivity(activity);
	}

	public void onResume(Context context) {
		// The checks run synchronously on the calling thread and include database queries, so the
		// resume call returns only after they finish.
		executeImmediately(activity);
		executeLater(activity);
	}

	public void onPause(Context context) {
	}

	private void executeImmediately(T activity) {
		AutoFunctionImmediately.execute(activity);
	}

	private void executeLater(T activity) {
	}
}
