/*
 * Reads and reformats the server's date text, with a fresh SimpleDateFormat on each call, since
 * SimpleDateFormat keeps state while parsing and can't be shared between threads.
 */
package com.yy.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date);
    }

    /**
     * The whole minutes between two dates, whichever comes first; 0 when either can't be read.
     */
    public static long getIntervalMinutes(String start, String end) {
        try {
            // Integer division drops part minutes: 10:00:00 to 10:02:59 is 179000 ms, which gives
            // 2.
            return Math.abs(parse(end).getTime() - parse(start).getTime()) / 60000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isToday(String date) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Both sides are day-only text in the default time zone, so any time on today's date
        // matches; unreadable text is compared unchanged.
        return getDateFormat(date, "yyyy-MM-dd").equals(today);
    }

    /**
     * The date in another pattern; the date as it is when it can't be read.
     */
    public static String getDateFormat(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
