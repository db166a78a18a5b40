/*
 * Exercises the analysis screen over a seeded TrackingDatabase. open starts MainActivity, stores a
 * user whose time is five days back plus raw records, then opens the analysis from the drawer. The
 * screen opens on today and summarises total time and record count for the chosen date range. Its
 * radio buttons switch between a line chart of single records and bar charts of daily totals or
 * counts. The partner launch action makes it read the second record table and show the partner's
 * nickname.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.chart.DurationValueFormatter;
import com.app.chart.IntegerValueFormatter;
import com.app.model.credentials.TimeRecord;
import com.app.model.user.DeviceDetails;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.evtelin.database.TrackingDatabase;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AnalysisFragmentTest {

    /**
     * Default zone saved in setUp and restored in tearDown, because every test here runs in
     * Asia/Kolkata.
     */
    private TimeZone zone;
    private long today;
    private MainActivity a;
    private View v;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        FirebaseAuth.getInstance().signOut();
        Calendar c = Calendar.getInstance();
        // Local midnight of today in seconds, computed after the zone change so it matches the
        // app's day boundary; every record time is an offset from it.
        today = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a record whose end is start plus diff, so end and diff always agree.
     */
    private static TimeRecord rec(long start, long diff) {
        TimeRecord r = new TimeRecord();
        r.setStart(start);
        r.setDiff(diff);
        r.setEnd(start + diff);
        return r;
    }

    /** Starts the app, stores a user and records, and opens the analysis from the drawer. */
    private void open(String action, String type) {
        a = Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
        TrackingDatabase db = new TrackingDatabase(a);
        DeviceDetails u = new DeviceDetails();
        // The user's time sets the earliest day the date pickers allow, here 5 × 86400 s before
        // today.
        u.setTime(Long.toString(today - 5 * 86400));
        u.setType(type);
        u.setMobile2("555");
        u.setNickname("Me");
        u.setNickname2("Partner");
        db.insertUser(u);
        // Yesterday's 5-second record lies outside the default range of today only.
        db.insertRawRecord(rec(today - 86400 + 10, 5));
        // 3661 s is 01:01:01; with the 60-second record below, today totals 3721 s, which is
        // 01:02:01, over 2 records.
        db.insertRawRecord(rec(today + 3600, 3661));
        db.insertRawRecord(rec(today + 7200, 60));
        // Only this record goes to the partner table: 90061 s, one day, hour, minute and second.
        db.insertRawRecord2(rec(today + 100, 90061));
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_analysis, 0);
        shadowOf(Looper.getMainLooper()).idle();
        v = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks a day in the date field's picker and confirms it. */
    private DatePickerDialog pick(int id, long day) {
        // The click opens the picker, and idling lets the dialog appear before getLatestDialog
        // reads it.
        click(id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Converts the epoch-second day to calendar fields in the default zone so updateDate
        // receives the intended day.
        c.setTimeInMillis(day * 1000);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void opensOnTodayAndDrawsEachChartThenBackGoesHome() {
        open(null, "week_two_numbers");
        Calendar c = Calendar.getInstance();
        // Both date fields show month name, two-digit day, a comma and the year, with no space
        // after the comma.
        String day = String.format("%tB %<td,%<tY", c);
        assertEquals(day, text(R.id.startDate));
        assertEquals(day, text(R.id.endDate));
        assertEquals("Time online: 01:02:01", text(R.id.timeText));
        assertEquals("Times online: 2", text(R.id.countText));
        assertEquals("Records of Me", text(R.id.anaContextView));

        // The chart switches below run with a licence checker in place.
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        LineChart line = v.findViewById(R.id.lineChart);
        BarChart bar = v.findViewById(R.id.barGraph);
        click(R.id.radioButton);
        assertEquals(View.GONE, bar.getVisibility());
        // The line chart plots one entry per record in range: x is the start in seconds and y the
        // duration, so the first point is (today + 3600, 3661).
        assertEquals(2, line.getData().getEntryCount());
        assertEquals((float) (today + 3600), line.getData().getDataSetByIndex(0).getEntryForIndex(0).getX(), 0f);
        assertEquals(3661f, line.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

        click(R.id.radioButton2);
        assertEquals(View.GONE, line.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1, bar.getData().getEntryCount());
        // The bar chart has one entry per day; with a one-day range its y is the day's total, 3661
        // + 60 = 3721 s, labelled as a duration.
        assertEquals(3721f, bar.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertTrue(bar.getData().getDataSetByIndex(0).getValueFormatter() instanceof DurationValueFormatter);

        click(R.id.radioButton3);
        // The count chart reuses the bar chart with the number of records per day, labelled as an
        // integer.
        assertEquals(2f, bar.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertTrue(bar.getData().getDataSetByIndex(0).getValueFormatter() instanceof IntegerValueFormatter);

        // Back from the analysis goes to HomeFragment here, since a user row is stored.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void pickersAreBoundedAndTheRangeIsChecked() {
        open(null, "week_one_number");
        assertEquals(View.GONE, v.findViewById(R.id.anaContextView).getVisibility());

        DatePickerDialog d = pick(R.id.startDate, today - 86400);
        // The minimum is the user's time in milliseconds and the maximum is about now, with 5 s
        // allowed for test runtime.
        assertEquals((today - 5 * 86400) * 1000, d.getDatePicker().getMinDate());
        assertEquals(System.currentTimeMillis(), d.getDatePicker().getMaxDate(), 5000);

        // a valid range without a licence is refused
        click(R.id.analysisBtn);
        // The refusal appears as a dialog message, and the summary keeps its earlier count of 2.
        assertEquals(a.getString(R.string.ERROR_PICKER), latestMessage());
        assertEquals("Times online: 2", text(R.id.countText));

        // licensed: yesterday's record joins the summary
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        click(R.id.analysisBtn);
        // Yesterday plus today gives 5 + 3661 + 60 = 3726 s, which is 01:02:06, over 3 records.
        assertEquals("Time online: 01:02:06", text(R.id.timeText));
        assertEquals("Times online: 3", text(R.id.countText));

        // an end before the start is refused
        pick(R.id.endDate, today - 2 * 86400);
        // An end two days back now precedes yesterday's start, so the button shows the picker
        // error and the counts stay at 3.
        click(R.id.analysisBtn);
        assertEquals(a.getString(R.string.ERROR_PICKER), latestMessage());
        assertEquals("Times online: 3", text(R.id.countText));

        // with no stored user the pickers open without an earliest day
        new TrackingDatabase(a).clearUsers();
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_analysis, 0);
        shadowOf(Looper.getMainLooper()).idle();
        v = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // With the user cleared and the screen reopened, the start picker no longer uses the
        // five-days-back minimum.
        assertNotEquals(d.getDatePicker().getMinDate(), pick(R.id.startDate, today).getDatePicker().getMinDate());
        click(R.id.endDate);
        // The end picker still opens without a stored user.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void partnerLaunchUsesThePartnerTables() {
        // The partner action is passed as the launch intent, so the screen reads the second record
        // table and shows the second nickname.
        open("com.application.app2log.OPEN_PARTNER", "four_weeks_two_numbers");
        assertEquals("Records of Partner", text(R.id.anaContextView));
        assertEquals("Time online: 01:01:01:01", text(R.id.timeText));
        assertEquals("Times online: 1", text(R.id.countText));
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        click(R.id.radioButton3);
        BarChart bar = v.findViewById(R.id.barGraph);
        // The partner has a single record today, so the count bar is 1.
        assertEquals(1f, bar.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }
}
