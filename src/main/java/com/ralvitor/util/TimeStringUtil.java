/*
 * Turns timestamp strings and epoch milliseconds into display text. getTimeString reads a
 * fixed-position date-time string in the device's default zone and measures the gap to the current
 * clock. From that gap it picks one of four labels: just now, minutes ago, a day-prefixed time, or
 * a plain date, using daysBetween to count calendar days. getDatetime writes strings in the same
 * yyyy-MM-dd HH:mm:ss layout that getTimeString reads.
 */
package com.ralvitor.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeStringUtil {

    /**
     * Prefixes indexed by day count: index 0 (today) adds nothing, and 1 and 2 label the previous
     * two days; the array length sets the point where only a bare date is shown.
     */
    private static final String[] DAY_DESC = { "", "昨天 ", "前天 " };


    public static String getTimeString(final String gmt) {
        String strTime = "";{
            // Fewer than 19 characters cannot hold the seconds at positions 17-18, so such input
            // returns the empty string.
            if (TextUtils.isEmpty(gmt)||gmt.length()<19) return strTime;
            try {
                // The calendar starts at the current instant and only the six fields below are
                // overwritten, so its milliseconds come from now; the string is read in the
                // default time zone.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, Integer.parseInt(gmt.substring(0, 4)));
                c.set(Calendar.MONTH, Integer.parseInt(gmt.substring(5, 7))-1);
                c.set(Calendar.DATE, Integer.parseInt(gmt.substring(8, 10)));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(gmt.substring(11, 13)));
                c.set(Calendar.MINUTE, Integer.parseInt(gmt.substring(14, 16)));
                c.set(Calendar.SECOND, Integer.parseInt(gmt.substring(17, 19)));
                final long timeMillis = c.getTimeInMillis();
                final long now = System.currentTimeMillis();
                final long diff = now - timeMillis;
                // Future timestamps get the same label as gaps under one minute.
                if (diff < 0) {
                    strTime = "刚刚";
                } else if (diff < (1000 * 60)) {
                    strTime = "刚刚";
                } else if (diff < (1000 * 60 * 60)) {
                    // Whole minutes by integer division, e.g. a 150,000 ms gap gives 2.
                    strTime = diff / (1000 * 60) + "分钟前";
                } else {
                    // Gaps of an hour or more can still fall on the same day, e.g. 90 minutes ago
                    // at midday gives days 0 and shows only the HH:mm taken from the input.
                    final int days = daysBetween(timeMillis, now);
                    if (days < DAY_DESC.length) {
                        strTime = DAY_DESC[days] + gmt.substring(11, 16);
                    } else {
                        strTime = gmt.substring(0, 10);
                    }
                }
            } catch (final Exception ex) {
                // unparsable input is returned as is
                strTime = gmt;
            }
        }

        return strTime;
    }

    public static boolean isTheSameDay(final long time1, final long time2) {
        // Equivalent to daysBetween returning 0.
        final long offset = TimeZone.getDefault().getRawOffset();
        return (time1 + offset) / DateUtils.DAY_IN_MILLIS == (time2 + offset) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Shifts both instants by the raw offset (standard time, without daylight saving) and
     * subtracts whole-day numbers, so it counts midnights crossed rather than 24-hour spans; with
     * offset 0, 86,399,999 and 86,400,000 are one day apart. The result is negative when time2
     * precedes time1.
     */
    public static int daysBetween(final long time1, final long time2) {
        final long offset = TimeZone.getDefault().getRawOffset();
        return (int) ((time2 + offset) / DateUtils.DAY_IN_MILLIS - (time1 + offset) / DateUtils.DAY_IN_MILLIS);
    }

    private TimeStringUtil() {
        super();
    }


    public static String getDatetime() {
        return getDatetime(System.currentTimeMillis());
    }

    public static String getDatetime(final long milliSeconds) {
        final Calendar calendar = java.util.GregorianCalendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        int iYear = calendar.get(Calendar.YEAR);
        int iMonth = calendar.get(Calendar.MONTH) + 1;
        int iDay = calendar.get(Calendar.DAY_OF_MONTH);
        int iHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinute = calendar.get(Calendar.MINUTE);
        int iSec = calendar.get(Calendar.SECOND);
        String strYear = iYear + "";
        String strMonth;
        String strDay;
        String strHour;
        String strMinute;
        String strSec;
        // Month, day, hour, minute and second are zero-padded to two digits; the year is written
        // unpadded.
        if (iMonth >= 10) {
            strMonth = iMonth + "";
        } else {
            strMonth = "0" + iMonth;
        }
        if (iDay >= 10) {
            strDay = iDay + "";
        } else {
            strDay = "0" + iDay;
        }
        if (iHour >= 10) {
            strHour = iHour + "";
        } else {
            strHour = "0" + iHour;
        }

        if (iMinute >= 10) {
            strMinute = iMinute + "";
        } else {
            strMinute = "0" + iMinute;
        }
        if (iSec >= 10) {
            strSec = iSec + "";
        } else {
            strSec = "0" + iSec;
        }
        return String.format("%s-%s-%s %s:%s:%s", strYear, strMonth, strDay, strHour, strMinute, strSec);
    }

}
