/*
 * Static helpers that read the currently active network from the system ConnectivityManager,
 * asking again on each call. A null NetworkInfo, meaning no active network, becomes false, -1 or
 * an empty string.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Todo: Is there better place for ConnectivityUtils here?
 */
public final class ConnectivityUtils {
	public static synchronized boolean isConnected(final Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		// An active network that is not yet connected also yields false.
		return ni != null && ni.isConnected();
	}

	public static synchronized int getType(final Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		// -1 marks the case of no active network.
		if(ni == null)
			return -1;
		else
			return ni.getType();
	}

	public static synchronized String getTypeName(final Context context) {
		NetworkInfo ni = getActiveNetworkInfo(context);
		if (ni != null)
			return ni.getTypeName();
		else
			return "";
	}

	public static synchronized ConnectivityManager getManager(
			final Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/*
	 * Todo: Resolve deprecated getManager().getActiveNetworkInfo()
	 */
	public static synchronized NetworkInfo getActiveNetworkInfo(
			final Context context) {
		final ConnectivityManager cm=getManager(context);
		final NetworkInfo activeNetworkInfo=cm.getActiveNetworkInfo();
		return activeNetworkInfo;
	}

}
