/*
 * Feeds raw time records into the tracking database and draws the daily count, duration and line
 * charts between two second-precision timestamps. It checks per-day bucketing in local time, the
 * axis labels, and that every chart loses its data for an empty range or without a licence
 * checker.
 */
package com.app.barchart;

import static org.junit.Assert.*;

import com.app.model.credentials.TimeRecord;
import com.application.app2log.MainActivity;
import com.evtelin.database.TrackingDatabase;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DailyChartsTest {

    private TimeZone zone;
    private MainActivity a;
    private TrackingDatabase db;
    // local midnight of 2024-03-04
    private long d0;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // The default zone is moved off UTC, so day buckets must follow local midnight rather than
        // multiples of 86400 from the epoch. The old zone is saved and restored in tearDown.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        db = new TrackingDatabase(a);
        // Calendar months are zero-based, and the milliseconds are divided down to seconds, the
        // unit the records and range strings use.
        d0 = new GregorianCalendar(2024, 2, 4).getTimeInMillis() / 1000;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * end is derived as start + diff, so each record is consistent with its own duration.
     */
    private void add(long start, long diff) {
        TimeRecord r = new TimeRecord();
        r.setStart(start);
        r.setDiff(diff);
        r.setEnd(start + diff);
        db.insertRawRecord(r);
    }

    /**
     * Asserts that bar i sits at x = i, so bars are indexed by day from the range start. Returns
     * the y values of the first data set.
     */
    private static float[] bars(BarChart chart) {
        BarData data = chart.getData();
        float[] y = new float[data.getEntryCount()];
        for (int i = 0; i < y.length; i++) {
            assertEquals(i, data.getDataSetByIndex(0).getEntryForIndex(i).getX(), 0f);
            y[i] = data.getDataSetByIndex(0).getEntryForIndex(i).getY();
        }
        return y;
    }

    @Test
    public void bucketsRecordsByDay() {
        // four days: two records on the first, none on the second, the last second of the fourth
        add(d0 + 10, 60);
        add(d0 + 20, 30);
        add(d0 + 2 * 86400 + 5, 100);
        // The last second of the fourth day must land in that day's bucket, which shows the range
        // end is inclusive.
        add(d0 + 3 * 86400 + 86399, 7);
        String end = Long.toString(d0 + 3 * 86400 + 86399);
        BarChart count = new BarChart(a);
        new DailyCountChart(a, count, Long.toString(d0), end);
        // Counts per day are 2 (d0+10, d0+20), 0, 1 and 1. The x labels read day/month for each
        // index.
        assertArrayEquals(new float[]{2, 0, 1, 1}, bars(count), 0f);
        for (int i = 0; i < 4; i++) {
            assertEquals("0" + (4 + i) + "/03", count.getXAxis().getValueFormatter().getFormattedValue(i, null));
        }
        // The count axis truncates, so 2.9 shows as "2".
        assertEquals("2", count.getAxisLeft().getValueFormatter().getFormattedValue(2.9f, null));

        BarChart duration = new BarChart(a);
        new DailyDurationChart(a, duration, Long.toString(d0), end);
        // Duration sums the diffs per day: 60 + 30 = 90, then 0, 100 and 7.
        assertArrayEquals(new float[]{90, 0, 100, 7}, bars(duration), 0f);
        // 3661 seconds is 1 h 1 min 1 s, shown as "01:01:01".
        assertEquals("01:01:01", duration.getAxisLeft().getValueFormatter().getFormattedValue(3661f, null));
    }

    /** Draws the three charts on the day from "from"; says which of them hold data. */
    private String drawn(BarChart count, BarChart duration, LineChart line, long from) {
        // Covers the single day from "from" to its last second.
        String s = Long.toString(from), e = Long.toString(from + 86399);
        new DailyCountChart(a, count, s, e);
        new DailyDurationChart(a, duration, s, e);
        new LineChartDrawer(a, line, s, e);
        return (count.getData() != null) + " " + (duration.getData() != null) + " " + (line.getData() != null);
    }

    @Test
    public void chartsAreClearedForAnEmptyRangeOrWithoutLicence() {
        add(d0 + 10, 60);
        BarChart count = new BarChart(a), duration = new BarChart(a);
        LineChart line = new LineChart(a);
        assertEquals("true true true", drawn(count, duration, line, d0));
        // The next day holds no records, and getData() is null for all three charts, so earlier
        // data is cleared rather than kept.
        assertEquals("false false false", drawn(count, duration, line, d0 + 86400));
        // Refills the charts, so the next null results come from the missing licence checker, not
        // from stale emptiness.
        drawn(count, duration, line, d0);
        a.licenseChecker = null;
        assertEquals("false false false", drawn(count, duration, line, d0));
    }
}
