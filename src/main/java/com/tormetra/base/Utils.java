package com.tormetra.base;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.pojo.Picktime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {

    /** base of the Picktime timestamps, which hold the time of day as an offset from this value */
    public static final long UNIX_MIN_MILLIS = -2209165200000L;

    /**
     * Keeps only the leading run of entries that share the first entry's validtill. Order matters:
     * the first differing entry ends the scan, so later matching entries are dropped. Null or
     * empty input gives an empty list.
     */
    public synchronized static List<Picktime> filterByFirstValidtill(List<Picktime> al) {
        List<Picktime> fl = new ArrayList<Picktime>();

        boolean first = true;
        long ll = 0;

        if(al != null) {
            for (Picktime p : al) {
                if (first) {
                    ll = p.getValidtill();
                    fl.add(p);
                    first = false;
                } else {
                    if (p.getValidtill() == ll) {
                        fl.add(p);
                    } else {
                        break;
                    }
                }
            }
        }

        return fl;
    }

    /**
     * get the Picktime object which is allowed at the specified timepoint (java.lang.System.currentTimeMillis()),
     * or null if there is none.
     * @param x java.lang.System.currentTimeMillis()
     */
    public synchronized static Picktime getPicktimeByJavaUTCTimestamp(List<Picktime> picktimes, long x) {
        if(picktimes != null && !picktimes.isEmpty()) {
            // Picktimes hold only a time of day, so x is converted before comparing. The first
            // entry whose bounds include x wins.
            x = Utils.convertToPicktimeTimestamp(x);
            for(Picktime pt : picktimes) {
                if(pt.getStarttime() <= x && pt.getEndtime() >= x) {
                    return pt;
                }
            }
        }
        return null;
    }

    /**
     * converts a Java UTC timestamp to a Picktime timestamp, i.e. the time of day (in our time zone)
     * added to UNIX_MIN_MILLIS.
     */
    public synchronized static long convertToPicktimeTimestamp(long tss) {

        // Midnight of tss's day in Europe/Berlin, so d is milliseconds since local midnight. For
        // example, 08:30 local gives d = 30600000 and a result of UNIX_MIN_MILLIS + 30600000.
        Calendar baseCalendar = getOurCalendar(tss);
        DatetimeUtils.rollToFirstMillisecondOfDay(baseCalendar);
        long d = tss - baseCalendar.getTimeInMillis();
        long f = Utils.UNIX_MIN_MILLIS + d;
        return f;

    }

    /**
     * reverses function convertToPicktimeTimestamp.
     */
    public synchronized static long convertToJavaUTCTimestamp(long tss) {

        // d is the time of day in milliseconds. It is added to the start of the current day in
        // Europe/Berlin. Only the time of day carries over from tss.
        long d = tss - Utils.UNIX_MIN_MILLIS;
        Calendar baseCalendar = getOurCalendar(System.currentTimeMillis());
        DatetimeUtils.rollToFirstMillisecondOfDay(baseCalendar);
        long f = d + baseCalendar.getTimeInMillis();
        return f;

    }

    public synchronized static TimeZone getOurTZ() {
        return TimeZone.getTimeZone("Europe/Berlin");
    }

    public synchronized static Calendar getOurCalendar(long x) {
        return DatetimeUtils.getCalendar(getOurTZ(), x);
    }

    public synchronized static String getAsDBParam(boolean b) {
        // Booleans go to SQLite as "1"/"0", matching parameters such as synced = "1".
        return b == true ? "1" : "0";
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call returns a new instance. This one uses the
     * default time zone, while getDateFormatter uses UTC.
     */
    public static DateFormat getDateTimeFormatter() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
    }

    public static DateFormat getDateFormatter() {
        DateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter;
    }

}
