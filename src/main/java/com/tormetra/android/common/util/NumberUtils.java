package com.tormetra.android.common.util;

/**
 * Converts non-negative numbers to and from text in radixes up to 62, with the digits 0-9, A-Z, a-z
 * (in this order), as used in printed barcodes.
 */
public final class NumberUtils {

    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Reads text written in the given radix; "" gives 0. A character that is no digit of the radix
     * throws NumberFormatException.
     */
    public static synchronized long valueOf(String text, int radix) {
        long value = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = DIGITS.indexOf(text.charAt(i));
            if (digit < 0 || digit >= radix) {
                throw new NumberFormatException("no digit of radix " + radix + ": " + text);
            }
            value = value * radix + digit;
        }
        return value;
    }

    /**
     * Writes a non-negative number in the given radix, e.g. 62 in radix 62 gives "10".
     */
    public static synchronized String toString(long value, int radix) {
        if (value == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        while (value > 0) {
            sb.append(DIGITS.charAt((int) (value % radix)));
            value /= radix;
        }
        return sb.reverse().toString();
    }
}
