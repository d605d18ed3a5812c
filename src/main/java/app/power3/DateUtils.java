/*
 * Static helpers for local-calendar time arithmetic: whole-day differences capped by a limit, day
 * start and end boundaries in epoch milliseconds, and same-day checks. Others format tenths and
 * durations as text. Each method builds fresh GregorianCalendar instances in the default time
 * zone, so no state is shared between calls.
 */
package app.power3;

import app.power.RensarixLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {
    private final static String logTag = "n";

    public static int daysBetween(long t1, long t2, int maxDays) {
        Calendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(t1);
        Calendar c2 = new GregorianCalendar();
        c2.setTimeInMillis(t2);

        // Truncating both times to midnight makes the result count calendar days crossed, not
        // 24-hour periods; for example, 23:00 and 01:00 the next day give 1.
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // make sure c2 is later than c1
        if (c2.before(c1)) {
            Calendar temp = c1;
            c1 = c2;
            c2 = temp;
        } else if (c2.after(c1) == false) {
            return 0;
        }

        int y2 = c2.get(Calendar.YEAR);
        int y1 = c1.get(Calendar.YEAR);
        int d2 = c2.get(Calendar.DAY_OF_YEAR);
        int d1 = c1.get(Calendar.DAY_OF_YEAR);

        // Adds the full length of each year from y1 up to y2 onto d2, with leap years counting
        // 366. For example, Dec 31 of a 365-day year (day 365) to Jan 1 of the next year gives d2
        // = 1 + 365, so diff is 1.
        while (y1 < y2) {
            d2 += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
            c1.set(Calendar.YEAR, ++y1);
        }

        int diff = d2 - d1;
        // A difference of maxDays or more comes back as -1 instead of the count, so callers must
        // treat -1 as out of range.
        if (diff >= maxDays) {
            RensarixLog.logDebugTagged(logTag, "daysBetween : Too old data, days" + diff);
            diff = -1;
        }
        return diff;
    }

    /**
     * The value is in tenths: -25 gives "-2.5" and 7 gives "0.7"; the sign is split off first so
     * the remainder digit is never negative.
     */
    public static String formatTenths(int value) {
        String sign = "";

        if (value < 0) {
            sign = sign + "-";
            value = value * -1;
        }
        return sign + (value / 10) + "." + (value % 10);
    }

    /**
     * With nextDay true, hour 24 rolls over under the calendar's lenient default to the next
     * midnight, giving the exclusive end of the day that contains time; false gives that day's
     * start.
     */
    public static long getDayBoundary(long time, boolean nextDay) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, nextDay ? 24 : 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Takes milliseconds and drops each zero part; minutes and seconds below 10 get two leading
     * spaces instead of one. For example, 3,725,000 ms gives " 1h  2m  5s", and anything under
     * 1000 ms gives an empty string.
     */
    public static String formatDuration(long time) {
        time /= 1000;
        String result = "";
        long day = time / (86400);
        if (day > 0) {
            result = "" + day;
            result += "d";
        }

        time %= 86400;
        long hour = time / (3600);
        if (hour > 0) {
            result += " " + hour;
            result += "h";
        }

        time %= 3600;
        long min = (time) / 60;
        if (min > 0) {
            if (min / 10 < 1) {
                result += "  " + min;
            } else {
                result += " " + min;
            }
            result += "m";
        }

        time %= 60;

        long sec = time;
        if (sec > 0) {
            if (sec / 10 < 1) {
                result += "  " + sec;
            } else {
                result += " " + sec;
            }
            result += "s";
        }

        return result;
    }

    /**
     * Compares year, month and day of month as seen in the default time zone.
     */
    public static boolean isSameDay(long t1, long t2) {
        Calendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(t1);

        Calendar c2 = new GregorianCalendar();
        c2.setTimeInMillis(t2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
}
