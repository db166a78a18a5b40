/*
 * Checks the chart helpers' text output. TimeFormatter and the two value formatters turn seconds
 * and counts into labels, and DateMarkerView shows an entry's x value, read as epoch seconds, as a
 * local date.
 */
package com.app.chart;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.application.app2log.R;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChartFormatTest {

    @Test
    public void formatsDurationsAndCounts() {
        // 90061 s is 86400 + 3600 + 60 + 1, so days, hours, minutes and seconds each appear as a
        // two-digit field; shorter durations drop the leading fields.
        assertEquals("01:01:01:01", TimeFormatter.formatDuration(90061));
        assertEquals("01:00:00", TimeFormatter.formatDuration(3600));
        assertEquals("01:01", TimeFormatter.formatDuration(61));
        // The fraction is dropped, not rounded, and under a minute only the seconds field remains.
        assertEquals("59", TimeFormatter.formatDuration(59.9));
        // Zero yields an empty label rather than "00".
        assertEquals("", TimeFormatter.formatDuration(0));
        assertEquals("01:01:01", new DurationValueFormatter().getFormattedValue(3661f, null, 0, null));
        IntegerValueFormatter count = new IntegerValueFormatter();
        // 3.7 gives "3", so the count is truncated; zero again gives an empty label.
        assertEquals("3", count.getFormattedValue(3.7f, null, 0, null));
        assertEquals("", count.getFormattedValue(0f, null, 0, null));
        // The month index is zero-based, as in Calendar, so 2 is March.
        assertEquals("March", TimeFormatter.getMonthName(2, Locale.US));
    }

    @Test
    public void markerShowsTheEntrysDate() {
        // Keeps the JVM default zone so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            DateMarkerView marker = new DateMarkerView(RuntimeEnvironment.getApplication(),
                    R.layout.custom_marker_view_layout, null);
            // 1700000000 s is 14 Nov 2023 22:13:20 UTC, already the 15th in Kolkata
            marker.refreshContent(new Entry(1700000000f, 60f), null);
            // The marker writes day, short month name and year into its tvContent view.
            assertEquals("15 Nov 2023", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
