/*
 * Changes the case of a chosen span of a string and adds or removes leading '0' characters; every
 * case method routes through one splitting helper.
 */
package com.tormetra.android.common.util;

public class StringUtils {

    public static synchronized String toUpperCase(String string, int fromIndex, int toIndex) {
        return toUpperOrToLowerCase(string, fromIndex, toIndex, true);
    }

    public static synchronized String toLowerCase(String string, int fromIndex, int toIndex) {
        return toUpperOrToLowerCase(string, fromIndex, toIndex, false);
    }

    public static synchronized String firstLetterToUpperCase(String string) {
        return toUpperOrToLowerCase(string, 0, 1, true);
    }

    public static synchronized String firstLetterToLowerCase(String string) {
        return toUpperOrToLowerCase(string, 0, 1, false);
    }

    /**
     * Splits the string into the part before fromIndex, the span up to toIndex and the rest,
     * recasing only the span. It requires 0 <= fromIndex <= toIndex <= length, otherwise substring
     * throws, so the first-letter forms fail on an empty string. Example: toUpperCase("hello", 1,
     * 3) gives "hELlo". Case mapping uses the JVM default locale, which LocaleUtils.setLocale
     * changes.
     */
    private static synchronized String toUpperOrToLowerCase(String string, int fromIndex, int toIndex, boolean upper) {

        String preFromIndex = "";
        if (fromIndex > 0) {
            preFromIndex = string.substring(0, fromIndex);
        }

        String postToIndex = "";
        if (toIndex < string.length()) {
            postToIndex = string.substring(toIndex);
        }

        String substring = string.substring(fromIndex, toIndex);
        if (upper) {
            substring = substring.toUpperCase();
        } else {
            substring = substring.toLowerCase();
        }
        return preFromIndex + substring + postToIndex;
    }

    /**
     * Führende '0' entfernen.
     */
    public static synchronized String removeLeadingZeros(String s) {
        // Strips one '0' per recursive call, so "0070" becomes "70" and "000" becomes an empty
        // string.
        if(s==null) {
            return s;
        }

        if(s.startsWith("0")) {
            return removeLeadingZeros(s.substring(1));
        }
        return s;
    }

    /**
     * Führende '0' hinzufügen, bis der String die Länge *stringLengthToReturn* hat.
     */
    public static synchronized String addLeadingZeros(String s, int stringLengthToReturn) {
        // Never truncates: a string already at or above the length comes back unchanged, as with
        // ("1234", 3), while ("7", 3) gives "007". A length of zero or less returns s itself.
        if(s==null || stringLengthToReturn <= 0) {
            return s;
        }

        StringBuffer sb = new StringBuffer();
        int numOfZerosToAdd = stringLengthToReturn - s.length();
        if(numOfZerosToAdd > 0) {
            for (int i = 0; i < numOfZerosToAdd; i++) {
                sb.append("0");
            }
        }
        sb.append(s);

        return sb.toString();
    }

}
