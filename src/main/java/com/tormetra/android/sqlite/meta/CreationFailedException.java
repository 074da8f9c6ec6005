/*
 * Checked exception carrying a message, a cause or both, for reporting that creating something in
 * the SQLite layer failed.
 */
package com.tormetra.android.sqlite.meta;

public class CreationFailedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public CreationFailedException() {
		super();
	}
	
	public CreationFailedException(String message) {
		super(message);
	}
	
	public CreationFailedException(Throwable e) {
		super(e);
	}
	
	public CreationFailedException(String message, Throwable e) {
		super(message, e);
	}
}
