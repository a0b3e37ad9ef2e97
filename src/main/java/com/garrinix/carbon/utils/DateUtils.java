/*
 * Calendar-based date helpers working in the device's default time zone and locale: a Monday-first
 * weekday index and a day offset for a Date.
 */
package com.garrinix.carbon.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Today as an index into a week that starts on Monday: Monday is 0 and Sunday is 6.
     */
    public static int getCurrentDayOfWeek() {
        // Calendar counts SUNDAY = 1 to SATURDAY = 7, so Monday (2) maps to 0 and Sunday (1) to 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * Returns a new date, the given one moved by that many calendar days (negative moves back).
     * The given date is left unchanged.
     */
    public static Date addDaysToDate(Date date, int days) {
        // A fresh Calendar on each call, so nothing is shared between callers.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add carries into month and year, e.g. 31 January plus 1 gives 1 February, and 1 March
        // minus 1 gives the last day of February; the time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
