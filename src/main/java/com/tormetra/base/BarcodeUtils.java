/*
 * Recognises, decodes and builds scanned barcodes: a letter prefix followed by a numeric id
 * written in base 62 and padded to six characters. Every reader strips non-alphanumeric characters
 * first, then checks length and prefix. Person and location codes are seven characters, stock
 * codes are fourteen, and rating codes are "B" plus 'P' or 'N' plus the id. Every method is static
 * synchronized, so all calls share one class-wide lock.
 */
package com.tormetra.base;

import com.tormetra.android.common.util.NumberUtils;
import com.tormetra.android.common.util.StringUtils;

public final class BarcodeUtils {

	private static final String PATTERN_ONLY_ALPHANUMERIC = "^[a-zA-Z0-9]+$";

	/**
	 * A null or empty barcode fails every check below and yields false.
	 */
	public static synchronized boolean isKnownBarcodeFormat(String barcode) {
		return isPersoncode(barcode) || isStockcode(barcode) || isLocationcode(barcode) || isRatingcode(barcode);
	}

	public static synchronized boolean isPersoncode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isValidPattern(barcode)) {
			// Prefix matching is case sensitive, so "p000001" is not a person code.
			boolean isPersoncode = barcode.length() == 7 &&
					barcode.startsWith("P");
			return isPersoncode;
		}
		return false;
	}

	public static synchronized boolean isStockcode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isValidPattern(barcode)) {
			// The person id sits in the last six of the fourteen characters, as getPersonId reads
			// them.
			boolean isStockcode = barcode.length() == 14 &&
					barcode.startsWith("K");
			return isStockcode;
		}
		return false;
	}

	public static synchronized boolean isLocationcode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isValidPattern(barcode)) {
			boolean isLocationcode = barcode.length() == 7 &&
					barcode.startsWith("L");
			return isLocationcode;
		}
		return false;
	}

	public static synchronized boolean isRatingcode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isValidPattern(barcode)) {
			int length = barcode.length();
			// Accepts lengths 2 to 8, although only the full eight-character form carries a
			// decodable reason id.
			boolean isRatingcode = length > 1 &&
					length <= 8 &&
					barcode.startsWith("B");
			return isRatingcode;
		}
		return false;
	}

	public static synchronized boolean isPositiveRatingcode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isRatingcode(barcode)) {
			// charAt(1) is in range because isRatingcode requires a length above 1.
			boolean isPositiveRatingcode = barcode.charAt(1) == 'P';
			return isPositiveRatingcode;
		}
		return false;
	}

	public static synchronized boolean isNegativeRatingcode(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		if(isRatingcode(barcode)) {
			boolean isNegativeRatingcode = barcode.charAt(1) == 'N';
			return isNegativeRatingcode;
		}
		return false;
	}

	public static synchronized long getRatingreasonId(String barcode){
		barcode = maybeCleanBarcode(barcode);
		long ratingreasonId = -1;
		if(isRatingcode(barcode)){
			// Shorter rating codes that still pass isRatingcode fall through and return -1.
			if(barcode.length() == 8){
				int beginIdx = 2;
				int endIdx = beginIdx+6;
				// Skips "B" and the sign letter. For "BP" plus six characters this reads indices 2
				// to 7.
				String codedRatingreasonId = barcode.substring(beginIdx, endIdx);
				codedRatingreasonId = StringUtils.removeLeadingZeros(codedRatingreasonId);
				ratingreasonId = NumberUtils.valueOf(codedRatingreasonId, 62);
			}
		}
		return ratingreasonId;
	}

	public static synchronized long getPersonId(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		long personId = -1;
		// Returns -1 for anything that is neither a person code nor a stock code, including null.
		if(isPersoncode(barcode)){
			int beginIdx = 1;
			int endIdx = beginIdx+6;
			String codedPersonId = barcode.substring(beginIdx,endIdx);
			codedPersonId = StringUtils.removeLeadingZeros(codedPersonId);
			personId = NumberUtils.valueOf(codedPersonId, 62);
		}
		else if(isStockcode(barcode)){
			// Stock codes carry the person id in characters 8 to 13, and the first eight
			// characters are not decoded here.
			int beginIdx = 8;
			int endIdx = beginIdx+6;
			String codedPersonId = barcode.substring(beginIdx,endIdx);
			codedPersonId = StringUtils.removeLeadingZeros(codedPersonId);
			personId = NumberUtils.valueOf(codedPersonId, 62);
		}
		return personId;
	}

	public static synchronized long getLocationId(String barcode) {
		barcode = maybeCleanBarcode(barcode);
		long locationId = -1;
		if(isLocationcode(barcode)){
			int beginIdx = 1;
			int endIdx = beginIdx+6;
			String codedLocationId = barcode.substring(beginIdx,endIdx);
			codedLocationId = StringUtils.removeLeadingZeros(codedLocationId);
			locationId = NumberUtils.valueOf(codedLocationId, 62);
		}
		return locationId;
	}

	public static synchronized String createPersoncode(long personId){
		// Ids of zero or below have no code. Six base-62 characters hold values up to 62^6 - 1 =
		// 56,800,235,583.
		if(personId <= 0)
			return null;
		String codedPersonId = StringUtils.addLeadingZeros(NumberUtils.toString(personId, 62), 6);
		return "P" + codedPersonId;
	}

	public static synchronized String createLocationcode(long locationId){
		if(locationId <= 0)
			return null;
		String codedLocationId = StringUtils.addLeadingZeros(NumberUtils.toString(locationId, 62), 6);
		return "L" + codedLocationId;
	}

	public static synchronized String createRatingcode(boolean isPositive, long ratingreasonId){
		if(ratingreasonId <= 0)
			return null;
		String codedId = StringUtils.addLeadingZeros(NumberUtils.toString(ratingreasonId, 62), 6);
		// The second character encodes the sign that isPositiveRatingcode and isNegativeRatingcode
		// read back.
		if(!isPositive)
			return "BN"+codedId;
		return "BP"+codedId;
	}

	/**
	 * Remove all characters besides the alphanumeric characters
	 *
	 * @param barcode
	 * @return String
	 */
	public static synchronized String maybeCleanBarcode(String barcode) {
		// Java's \p{Alnum} covers only ASCII letters and digits, so "P 000-01A" becomes "P00001A",
		// and the cleaned text can then fail isValidPattern only when it is empty.
		return barcode != null ? barcode.replaceAll("[^\\p{Alnum}]","") : barcode;
	}

	public static synchronized boolean isValidPattern(String barcode) {
		if(barcode != null) {
			return barcode.matches(PATTERN_ONLY_ALPHANUMERIC);
		}
		return false;
	}

}
