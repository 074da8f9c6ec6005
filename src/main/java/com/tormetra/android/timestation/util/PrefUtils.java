/*
 * Copies the licence's customer id and name and the device registration's device id and UID into
 * the time station preferences, writing each pair only when its source is not null.
 */
package com.tormetra.android.timestation.util;

import android.content.Context;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.timestation.repository.WitimestationPreferencesRepository;
import com.tormetra.base.SyncApp;

public final class PrefUtils{

	/**
	 * Synchronized on the class, so concurrent calls write the preferences one at a time.
	 */
	public static synchronized void setCustomerInfos(Context context)
	{
			try
			{
				WitimestationPreferencesRepository prefRepo = new WitimestationPreferencesRepository();
				Licence l = LicenceController.getLicence(context);
				if (l != null)
				{
					prefRepo.setCustomer(context, l.getCustomer());
					prefRepo.setCustomerName(context, l.getName());
				}

				DeviceRegistration devReg = SyncUtils.getDeviceRegistration(SyncApp.getSqlHelper(context));
				if (devReg != null)
				{
					prefRepo.setDeviceId(context, devReg.getDevice_id());
					prefRepo.setDeviceUID(context, devReg.getUid());
				}
			} catch (Exception e)
			{
				// Any exception is only printed, so a failure while handling the licence also
				// skips the device values, and callers never see the error.
				e.printStackTrace();
			}
	}


}
