/*
 * Checked exception carrying a message, a cause or both, for reporting errors while mapping model
 * classes.
 */
package com.tormetra.android.sqlite.meta;

public class MappingException extends Exception  {
	private static final long serialVersionUID = 1L;
	
	
	public MappingException() {
		super();
	}
	
	public MappingException(String message) {
		super(message);
	}
	
	public MappingException(Throwable e) {
		super(e);
	}
	
	public MappingException(String message, Throwable e) {
		super(message, e);
	}
}
