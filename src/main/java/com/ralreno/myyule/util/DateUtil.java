package com.ralreno.myyule.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the music screens: a date from milliseconds, a play time as minutes and seconds.
 */
public class DateUtil {

    /** e.g. "2016-05-04". */
    public static String getDataFromLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** e.g. 185000 ms gives "03:05". */
    public static String convertTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
