/*
 * Checked exception raised when IDs cannot be drawn from the ID ranges.
 */
package com.tormetra.android.synclog;

public class IdRangesException extends Exception {

	public IdRangesException(String msg) {
		super(msg);
	}

}
