package com.app.chart;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Text for the analysis screen: month names and durations.
 */
public class TimeFormatter {

    /**
     * The full name of a month, counted from 0 as Calendar.MONTH is, in the given locale.
     */
    public static String getMonthName(int month, Locale locale) {
        return DateFormatSymbols.getInstance(locale).getMonths()[month];
    }

    /**
     * Formats seconds as DailyDurationChart's axis does: days, hours, minutes and seconds, each
     * part as two digits and only when the total in its unit is nonzero. 90061 gives
     * "01:01:01:01", 61 gives "01:01" and 0 gives "". The fraction is dropped.
     */
    public static String formatDuration(double seconds) {
        long durationInSeconds = (long) seconds;
        long durationInMinutes = durationInSeconds / 60;
        long durationInHours = durationInMinutes / 60;
        long durationInDays = durationInHours / 24;

        String time = "";
        if (durationInDays != 0) {
            time = String.format(Locale.getDefault(), "%02d", durationInDays) + ":";
        }
        if (durationInHours != 0) {
            time = time + String.format(Locale.getDefault(), "%02d", durationInHours % 24) + ":";
        }
        if (durationInMinutes != 0) {
            time = time + String.format(Locale.getDefault(), "%02d", durationInMinutes % 60) + ":";
        }
        if (durationInSeconds != 0) {
            time = time + String.format(Locale.getDefault(), "%02d", durationInSeconds % 60);
        }
        return time;
    }
}
