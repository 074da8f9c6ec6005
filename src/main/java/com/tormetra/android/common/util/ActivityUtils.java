/*
 * Static helpers for activities. One switches an activity component on or off in the package
 * manager without killing the app. The other restarts an activity by finishing it and starting its
 * own launching intent again.
 */
package com.tormetra.android.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/*
 * Todo: Is there a better place for ActivityUtils here?
 */
public final class ActivityUtils {
	public static void setActivityEnabled(final Context context,
			final Class<? extends Activity> activityClass,
			final boolean enabled) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(context, activityClass),
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static synchronized void restartActivity(final Activity activity,
			final boolean sliding) {
		final Intent intent = activity.getIntent();
		activity.finish();
		if (sliding) {
			activity.startActivity(intent);
		} else {
			// Zero animation resources before and after the start suppress the transition, so the
			// restart shows no slide.
			activity.overridePendingTransition(0, 0);
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		}
	}
}
