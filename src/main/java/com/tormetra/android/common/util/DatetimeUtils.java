/*
 * Static date and time helpers built on Calendar and SimpleDateFormat, synchronized on the class.
 * Timestamps are epoch milliseconds, and work is done in the device's default zone unless the name
 * says UTC. The period-boundary methods build a calendar through getCalendar, which fixes Monday
 * as first day of week, then set the day field and snap the time of day with the rollTo helpers.
 * Each call makes its own Calendar or SimpleDateFormat, so no formatter state is shared.
 */
package com.tormetra.android.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatetimeUtils {
	/**
	 * SSSS pads milliseconds to four digits, so 7 ms prints as 0007 and 123 ms as 0123.
	 */
	public final static String FULL_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss.SSSS";
	public final static String FULL_DATE_FORMAT = "dd.MM.yyyy";
	public final static String FULL_TIME_FORMAT = "HH:mm:ss.SSSS";
	public final static String SECONDS_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";
	public final static String SECONDS_TIME_FORMAT = "HH:mm:ss";
	public final static String MINUTES_DATETIME_FORMAT = "dd.MM.yyyy HH:mm";
	public final static String MINUTES_TIME_FORMAT = "HH:mm";
	public final static String SQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Z is a quoted literal, so the zone must be set to UTC separately, as the ISO8601 methods do,
	 * and only text ending in Z parses.
	 */
	public final static String ISO8601_SECONDS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public final static String SQL_DATE_FORMAT = "yyyy-MM-dd";
	public final static String SQL_TIME = "HH:mm:ss";

	public synchronized static String format(final long timestamp,
			final String format) {
		// Uses the default zone and locale; the long is boxed to a Long, which DateFormat.format
		// treats as epoch milliseconds.
		final DateFormat df = new SimpleDateFormat(format);
		return df.format(timestamp);
	}

	public synchronized static String formatUTC(final long timestamp,
			final String format) {
		final DateFormat df = new SimpleDateFormat(format);
		final TimeZone utcTimeZone = getTimeZoneUTC();
		df.setTimeZone(utcTimeZone);
		return df.format(timestamp);
	}

	public static synchronized String getNowFormatted(final String format) {
		DateFormat df = new SimpleDateFormat(format);
		long timestamp = System.currentTimeMillis();
		return df.format(timestamp);
	}

	public synchronized static long currentTimeMillisUTC() {
		// The zone does not change epoch milliseconds, so this equals System.currentTimeMillis at
		// that moment.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return cal.getTimeInMillis();
	}

	public synchronized static long getFirstMillisecondOfDay(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		rollToFirstMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getLastMillisecondOfDay(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		rollToLastMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getFirstMillisecondInWeek(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		// With Monday as first day of week, this lands on the Monday of the same week, so a Sunday
		// goes back six days rather than forward one.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		rollToFirstMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getLastMillisecondInWeek(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		rollToLastMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getFirstMillisecondInMonth(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		rollToMinimum(cal, Calendar.DAY_OF_MONTH);
		rollToFirstMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getLastMillisecondInMonth(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		// getActualMaximum follows the month, e.g. 29 for February of a leap year and 30 for
		// April.
		rollToMaximum(cal, Calendar.DAY_OF_MONTH);
		rollToLastMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getFirstMillisecondInYear(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		rollToMinimum(cal, Calendar.DAY_OF_YEAR);
		rollToFirstMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static long getLastMillisecondInYear(long timestamp) {
		final Calendar cal = getCalendar(timestamp);
		// The year's last day is 365 or 366 through getActualMaximum.
		rollToMaximum(cal, Calendar.DAY_OF_YEAR);
		rollToLastMillisecondOfDay(cal);
		return cal.getTimeInMillis();
	}

	public synchronized static void rollToFirstMillisecondOfDay(final Calendar cal) {
		rollToMinimum(cal, Calendar.HOUR_OF_DAY);
		rollToMinimum(cal, Calendar.MINUTE);
		rollToMinimum(cal, Calendar.SECOND);
		rollToMinimum(cal, Calendar.MILLISECOND);
	}

	/**
	 * Working from hours down, a plain day ends at 23:59:59.999.
	 */
	public synchronized static void rollToLastMillisecondOfDay(final Calendar cal) {
		rollToMaximum(cal, Calendar.HOUR_OF_DAY);
		rollToMaximum(cal, Calendar.MINUTE);
		rollToMaximum(cal, Calendar.SECOND);
		rollToMaximum(cal, Calendar.MILLISECOND);
	}

	public synchronized static void rollToMinimum(final Calendar cal, final int calendarConstant) {
		cal.set(calendarConstant, cal.getActualMinimum(calendarConstant));
	}

	public synchronized static void rollToMaximum(final Calendar cal, final int calendarConstant) {
		cal.set(calendarConstant, cal.getActualMaximum(calendarConstant));
	}

	/**
	 * Reads the current UTC year, then keeps the given timestamp's month, day and time in UTC; a
	 * day missing in that year rolls leniently into the next month.
	 */
	public synchronized static long rollToCurrentYearUTC(final long timestamp) {
		final Calendar cal = getCalenderUTC();
		final int currentYear = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(timestamp);
		cal.set(Calendar.YEAR, currentYear);
		return cal.getTimeInMillis();
	}

	/**
	 * field takes Calendar constants; adding one MONTH to a 31st gives the last day of a shorter
	 * next month, as Calendar.add pins the day.
	 */
	public synchronized static long add(final long timestamp, final int field,
			final int amount) {
		final Calendar cal = getCalendar(timestamp);
		cal.add(field, amount);
		return cal.getTimeInMillis();
	}

	/**
	 * Hint: For really correct Timezone handling better approach needed!
	 */
	public synchronized static long getCurrentOffsetToTimezoneEuropeInMillis() {
		// Offset of Europe/Berlin from UTC at this moment, daylight saving included: 3600000 ms in
		// winter time, 7200000 ms in summer time.
		final TimeZone ourTZ = TimeZone.getTimeZone("Europe/Berlin");
		final long now = System.currentTimeMillis();
		return ourTZ.getOffset(now);
	}

	/**
	 * Hint: For really correct Timezone handling better approach needed!
	 */
	public synchronized static long getCurrentOffsetFromTimezoneEuropeToUTCInMillis() {
		// Same computation and sign as the previous method, positive for a zone east of UTC.
		final TimeZone ourTZ = TimeZone.getTimeZone("Europe/Berlin");
		final long now = System.currentTimeMillis();
		return ourTZ.getOffset(now);
	}
	
	public synchronized static Calendar getCalendar(final long timestamp) {
		// Default zone and locale; the Monday start makes the week methods span Monday to Sunday.
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		return cal;
	}

	public synchronized static Calendar getCalendar(
			final TimeZone timeZone, final long timestamp) {
		final Calendar cal = Calendar.getInstance(timeZone);
		cal.setTimeInMillis(timestamp);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		return cal;
	}

	public synchronized static Calendar getCalenderUTC() {
		final TimeZone utc = getTimeZoneUTC();
		final Calendar cal = Calendar.getInstance(utc);
		return cal;
	}

	public synchronized static TimeZone getTimeZoneUTC() {
		final TimeZone utc = TimeZone.getTimeZone("UTC");
		return utc;
	}

	public synchronized static long addUTCOffset(final long timestamp) {
		// Offset of the default zone at that instant, e.g. 3600000 for UTC+1, gives a result
		// 3600000 ms later; substractUTCOffset takes the same amount away.
		final long utcOffset = getUTCOffset(timestamp);
		return (timestamp + utcOffset);
	}

	public synchronized static long substractUTCOffset(final long timestamp) {
		final long utcOffset = getUTCOffset(timestamp);
		return (timestamp - utcOffset);
	}

	public synchronized static long getUTCOffset(final long timestamp) {
		final TimeZone tz = TimeZone.getDefault();
		final long utcOffset = tz.getOffset(timestamp);
		return utcOffset;
	}
	
	public static String toISO8601SecondsUTC(final long timestamp) {
		final SimpleDateFormat df = new SimpleDateFormat(ISO8601_SECONDS_FORMAT);
		df.setTimeZone(getTimeZoneUTC());
		final String iso8601Utc = df.format(timestamp);
		return iso8601Utc;
	}
	
	public static long fromISO8601SecondsUTC(final String datetimeStr) throws ParseException {
		return getTimestampFromString(datetimeStr, ISO8601_SECONDS_FORMAT, getTimeZoneUTC());
	}
	
	/**
	 * A null timezone keeps the default zone; parse reads from the start of the string, ignores
	 * trailing text, and throws ParseException if the start does not match.
	 */
	public static long getTimestampFromString(final String datetimeStr, final String formatStr, TimeZone timezone) throws ParseException {
		final SimpleDateFormat df = new SimpleDateFormat(formatStr);
		if(timezone != null) {
			df.setTimeZone(timezone);
		}
		final Date date = df.parse(datetimeStr);
		return date.getTime();
	}
}
