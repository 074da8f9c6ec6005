/*
 * Asks the user for a phone number through a prompt dialog built from string resources, and hands
 * the entered number to a Listener. The listener is called only from the dialog listener's
 * onPhonenumberOK. Also reads the SIM serial number, but only when READ_PHONE_STATE is granted.
 */
package com.tormetra.android.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.PromptPhonenumberDialogListener;
import com.tormetra.android.core.R;

public final class DeviceUtils {
	private static final String LOGTAG = DeviceUtils.class.getName();

	public interface Listener {
		void onGetPhonenumberDone(String phonenumber);
	}

	public synchronized static void getPhonenumber(final Context context, final Listener listener, boolean snNumberChanged) {
		Resources resources = context.getResources();

		String promptTitle = resources.getString(R.string.enter_phonenumber_title);

		// When the SIM serial changed, that notice goes in front of the usual description,
		// separated by a blank line.
		String description = (snNumberChanged) ? resources.getString(R.string.sim_serial_number_changed) + "\n\n" : "";

		String promptDescription = description + resources.getString(R.string.enter_phonenumber_description);
		String promptInvalidMessage = resources.getString(R.string.enter_phonenumber_invalid);
		String promptPreset = "0049";
		getPhonenumber(context, promptTitle, promptDescription, promptInvalidMessage, promptPreset, listener);
	}

	public synchronized static void getPhonenumber(final Context context, final String promptTitle, final String promptDescription, final String promptInvalidMessage, final String promptPreset, final Listener listener) {
		// Dialog.promptPhonenumber takes the preset before the invalid message, the reverse of
		// this method's parameter order.
		Dialog.promptPhonenumber(context, promptTitle, promptDescription, promptPreset, promptInvalidMessage, new PromptPhonenumberDialogListener() {

			@Override
			public void onPhonenumberOK(String phonenumber) {
				listener.onGetPhonenumberDone(phonenumber);
			}
		});
	}

	public static synchronized String getSimSerialNumber(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Without the permission this returns null instead of asking the TelephonyManager, so
		// callers must handle null.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		return tm.getSimSerialNumber();
	}
}
