/*
 * Formats a number with five decimal places and returns its last three digits as an int: 1.23456
 * gives 456, 0.12005 gives 5, and zero returns 0 at once.
 */
package com.tormetra.pos.calc;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {
	
	public DecimalFormat fiveDigitsFormat = new DecimalFormat("#0.00000");
	
	public int getLastThreeDecimalPlacesAsInt(BigDecimal bdWithFiveDigits) {
		double d = bdWithFiveDigits.doubleValue();
		if (d == 0d) return 0;
		String s = fiveDigitsFormat.format(d);
		int toIdx = s.length();
		int fromIdx = toIdx - 3;
		String last3Digits = s.substring(fromIdx, toIdx);
		int last3DigitsAsInt = Integer.valueOf(last3Digits);
		return last3DigitsAsInt;		
	}

}
