/*
 * Time helpers for the Europe/Berlin zone and for UTC, mostly delegating to DatetimeUtils. Each
 * method is static and synchronized on the class, so concurrent calls run one at a time.
 */
package com.tormetra.android.timestation.util;

import com.tormetra.android.common.util.DatetimeUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class WitimestationDatetimeUtils {

    /**
     * Day, month and year followed by 24-hour time down to the second.
     */
    public static final String SECONDS_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

    public static synchronized TimeZone getTimeZoneBerlin() {
        return TimeZone.getTimeZone("Europe/Berlin");
    }

    /**
     * A new calendar on every call, set to the current instant with fields in Berlin time.
     */
    public static synchronized Calendar getCalendarBerlin() {
        return Calendar.getInstance(getTimeZoneBerlin());
    }

    public static synchronized long currentTimeMillisUTC() {
        return DatetimeUtils.currentTimeMillisUTC();
    }

    public static synchronized long currentTimeMillisBerlin() {
        // getTimeInMillis returns epoch milliseconds, which do not depend on the time zone, so
        // this gives the same instant as the UTC variant.
        return getCalendarBerlin().getTimeInMillis();
    }

    public static synchronized long getFirstMillisecondOfDayBerlin(long timestamp) {
        // Finds the Berlin calendar day that contains the timestamp and returns the epoch millis
        // of that day's first millisecond.
        Calendar cal = DatetimeUtils.getCalendar(getTimeZoneBerlin(), timestamp);
        DatetimeUtils.rollToFirstMillisecondOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static synchronized long getLastMillisecondOfDayBerlin(long timestamp) {
        // Same as the method above, but returns the epoch millis of the last millisecond of that
        // Berlin day.
        Calendar cal = DatetimeUtils.getCalendar(getTimeZoneBerlin(), timestamp);
        DatetimeUtils.rollToLastMillisecondOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static synchronized long getFirstMillisecondOfDayUTC(long timestamp) {
        // Same day-bound calculation, but with days counted in UTC instead of Berlin time.
        Calendar cal = DatetimeUtils.getCalendar(DatetimeUtils.getTimeZoneUTC(), timestamp);
        DatetimeUtils.rollToFirstMillisecondOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static synchronized long getLastMillisecondOfDayUTC(long timestamp) {
        Calendar cal = DatetimeUtils.getCalendar(DatetimeUtils.getTimeZoneUTC(), timestamp);
        DatetimeUtils.rollToLastMillisecondOfDay(cal);
        return cal.getTimeInMillis();
    }

    public static synchronized Calendar getCalenderUTC() {
        // isInCleanIntervall reads the UTC hour of day from this calendar.
        return DatetimeUtils.getCalenderUTC();
    }

    public static synchronized String getNowFormatted(String format) {
        return DatetimeUtils.getNowFormatted(format);
    }
}
