/*
 * Logs helper errors at error level, using the runtime class name as tag, a null message as an
 * empty string, and the throwable when present.
 */
package com.tormetra.android.sqlite;

import com.tormetra.android.log.WiLog;

public class DefaultErrorConsumer implements WiSQLiteOpenHelperErrorConsumer {

	@Override
	public void onError(WiSQLiteOpenHelper sqlHelper, String message, Throwable t) {

		if(message == null){
			message = "";
		}

		// Taken from the runtime class, so a subclass logs under its own name.
		String LOGTAG = getClass().getName();
		if(t != null){
			WiLog.e(LOGTAG, message, t);
		} else {
			WiLog.e(LOGTAG, message);
		}
	}
}
