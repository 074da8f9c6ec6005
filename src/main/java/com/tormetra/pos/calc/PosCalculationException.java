package com.tormetra.pos.calc;

/**
 * Exception, die anzeigt, dass beim Kalkulieren von Werten und Summen 
 * ein Fehler aufgetreten ist.
 *
 */
public class PosCalculationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown when the input cannot be calculated, such as a null order, a null item list or an
	 * unsupported calcversion.
	 */
	public PosCalculationException(String message) {
		super(message);
	}

	public PosCalculationException(String message, Throwable cause) {
		super(message, cause);
	}
}
