/*
 * Lets the person pick a date range and see tracked data for it as a summary plus one of three
 * charts. onCreateView finds the views, configures both charts with this class as their listener,
 * optionally shows a context line from the first stored user, then calls setDefaultRange, which
 * sets the range to today and draws at once. startTime and endTime hold the range as epoch-second
 * strings shared by the date listeners, updateSummary, totalDuration and drawChart. Picking a date
 * only updates these fields; the analysis button validates the range and then redraws.
 */
package com.app.premium;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.app.model.user.DeviceDetails;
import com.app.account.AlertMessage;
import com.app.barchart.DailyCountChart;
import com.app.barchart.DailyDurationChart;
import com.app.barchart.LineChartDrawer;
import com.app.chart.DateMarkerView;
import com.app.chart.TimeFormatter;
import com.evtelin.database.TrackingDatabase;
import com.j.ui.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Controls UI interface for Analysis fragment
 */

public class AnalysisFragment extends Fragment implements OnChartGestureListener,
        OnChartValueSelectedListener {

    private Constants constants = new Constants();
    private TextView durationText, startDateText, endDateText, countText;

    private LineChart lineChart;
    private BarChart barChart;
    /**
     * Set to the current time by setDefaultRange and read only to give both date pickers their
     * initial day, so the pickers always open on today.
     */
    private Calendar calendar;
    /**
     * Number of rows returned by the last totalDuration call. updateSummary displays it, so
     * totalDuration must run first.
     */
    private int count;
    /**
     * Decimal strings of epoch seconds. Start is local midnight of the first day; end is 86399
     * seconds after midnight of the last day, which is that day's final second.
     */
    private String startTime, endTime;
    private RadioGroup radioGroup;
    private RadioButton summaryRadio, lineRadio, barRadio;
    private TrackingDatabase database;

    @Nullable
    @RequiresApi(api = 19)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analysisfrag, container,false);
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.ANALYSIS));
        MainActivity.currentFragment = new AnalysisFragment();
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_analysis);

        durationText = view.findViewById(R.id.timeText);
        countText = view.findViewById(R.id.countText);
        startDateText = view.findViewById(R.id.startDate);
        endDateText = view.findViewById(R.id.endDate);
        Button analysisBtn = view.findViewById(R.id.analysisBtn);

        radioGroup = view.findViewById(R.id.myRadioGroup);
        lineRadio = view.findViewById(R.id.radioButton);
        barRadio = view.findViewById(R.id.radioButton2);
        summaryRadio = view.findViewById(R.id.radioButton3);

        barChart = view.findViewById(R.id.barGraph);

        // Both charts report gestures and value selections to this fragment, and every one of
        // those handlers below is empty.
        barChart.setOnChartGestureListener(this);
        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(true);
        barChart.setVerticalScrollBarEnabled(true);
        barChart.setHorizontalScrollBarEnabled(true);

        lineChart = view.findViewById(R.id.lineChart);

        // The marker is attached only to the line chart; the bar chart gets none.
        DateMarkerView marker = new DateMarkerView(getContext(), R.layout.custom_marker_view_layout, lineChart);

        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setPinchZoom(true);
        lineChart.setMarker(marker);
        lineChart.setVerticalScrollBarEnabled(true);
        lineChart.setHorizontalScrollBarEnabled(true);


        calendar = Calendar.getInstance(TimeZone.getDefault());

        database = new TrackingDatabase(getContext());
        // Loaded once here. The context line and both date-picker click handlers read this same
        // list, so users stored later are not seen until the view is recreated.
        ArrayList<DeviceDetails> users = database.getUsers();

        TextView contextText = view.findViewById(R.id.anaContextView);

        // The context line appears only when the first stored user has one of two eighth values
        // and a non-null third value. launchAction 1 shows its nickname, 2 its second nickname,
        // and any other value leaves the text unchanged.
        if (users != null && users.size() > 0 && (users.get(0).getEighthValue().equals(constants.getItem1047())
                || users.get(0).getEighthValue().equals(constants.getItem1048())) && users.get(0).getThirdValue() != null) {
            if (((MainActivity) getActivity()).launchAction == 1) {
                contextText.setText(String.format(getString(R.string.AnalysisContext), users.get(0).getNickname()));
                contextText.setVisibility(View.VISIBLE);

            } else if (((MainActivity) getActivity()).launchAction == 2) {
                contextText.setText(String.format(getString(R.string.AnalysisContext), users.get(0).getNickname2()));
                contextText.setVisibility(View.VISIBLE);
            }
        }

        // Must run after the radio group, radio buttons and charts are found, because drawChart
        // reads the checked button. If no button is checked, its id is -1 and no chart is drawn.
        setDefaultRange();

        // Switching chart type redraws at once with the current range fields, even when a newly
        // picked date has not been confirmed with the analysis button. The line and count choices
        // also create an InterstitialAdLoader; the duration choice does not.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButton)
                {
                    new InterstitialAdLoader(getActivity());
                    barChart.setVisibility(View.GONE);
                    lineChart.setVisibility(View.VISIBLE);
                    new LineChartDrawer(getActivity(), lineChart, startTime, endTime);
                }
                if(checkedId == R.id.radioButton2)
                {
                    lineChart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    new DailyDurationChart(getActivity(), barChart, startTime, endTime);
                }
                if(checkedId == R.id.radioButton3)
                {
                    new InterstitialAdLoader(getActivity());
                    lineChart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    new DailyCountChart(getActivity(), barChart, startTime, endTime);
                }
            }
        });

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the day held in calendar, which setDefaultRange sets to
                // today.
                DatePickerDialog dp1 = new DatePickerDialog(Objects.requireNonNull(getContext()),
                        startDateListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dp1.setCancelable(false);

                assert users != null;
                // The earliest pickable day comes from the first user's time, stored in
                // seconds, so 1,600,000,000 s becomes 1,600,000,000,000 ms; with no stored user
                // there is no earliest day. The latest pickable day is now.
                if (users.size() > 0) {
                    dp1.getDatePicker().setMinDate(TimeUnit.SECONDS.toMillis(Long.parseLong(users.get(0).getTime())));
                }
                // Days after today cannot be picked.
                dp1.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                dp1.setTitle(getResources().getString(R.string.DATE_PICKER));
                dp1.show();
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same limits as the start picker; only the listener that receives the
                // date differs.
                DatePickerDialog dp1 = new DatePickerDialog(Objects.requireNonNull(getContext()),
                        endDateListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dp1.setCancelable(false);

                assert users != null;
                if (users.size() > 0) {
                    dp1.getDatePicker().setMinDate(TimeUnit.SECONDS.toMillis(Long.parseLong(users.get(0).getTime())));
                }
                dp1.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                dp1.setTitle(getResources().getString(R.string.DATE_PICKER));
                dp1.show();
            }
        });

        analysisBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new InterstitialAdLoader(getActivity());
                // Both bounds are compared as numbers. Picking the same day for start and end
                // gives end = start + 86399, which passes; a start day after the end day fails. A
                // null licenseChecker on the activity also leads to the error message.
                if(((Long.parseLong(startTime) < Long.parseLong(endTime)))
                        && ((MainActivity) getActivity()).licenseChecker != null) {
                    updateSummary();
                    drawChart();
                }else{
                    new AlertMessage(getResources().getString(R.string.ERROR),getResources().
                            getString(R.string.ERROR_PICKER), getContext());
                }
            }
        });

        return view;
    }

    @RequiresApi(api = 19)
    private void setDefaultRange(){

        // Both the range and calendar use the device's default time zone, so "today" means today
        // locally.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String startDate;

        // Year, month and day alone give local midnight. For example, a midnight of 1,700,000,000
        // s gives start 1700000000 and end 1700086399, which is 24 × 3600 − 1 seconds later and
        // the last second of the same day.
        Calendar startCal = new GregorianCalendar(year, month, day);
        long startLong = (startCal.getTimeInMillis() /1000);
        startTime = Long.toString(startLong);
        long endLong = (startCal.getTimeInMillis() /1000) + 86399;
        endTime = Long.toString(endLong);

        // The label is the month name, a space, the two-digit day, a comma with no space after it,
        // and the four-digit year. Both labels show today until a date is picked.
        startDate =  TimeFormatter.getMonthName(month,
                Locale.getDefault()) + " " + String.format(Locale.getDefault(),
                "%02d", day) + "," + String.format(Locale.getDefault(), "%04d", year);

        startDateText.setText(startDate);
        endDateText.setText(startDate);

        // The summary is updated before the chart; both use the range just set.
        updateSummary();
        drawChart();
    }

    /**
     * Changes only startTime and its label. The summary and chart keep the old range until the
     * analysis button is pressed or the chart type changes.
     */
    private DatePickerDialog.OnDateSetListener startDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Calendar startCal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    long startLong = (startCal.getTimeInMillis() /1000);
                    startTime = Long.toString(startLong);

                    String startDate = TimeFormatter.getMonthName(monthOfYear,
                            Locale.getDefault()) + " " + String.format(Locale.getDefault(),
                            "%02d", dayOfMonth) + "," + String.format(Locale.getDefault(),
                            "%04d", year);

                    startDateText.setText(startDate);
                }
            };

    private DatePickerDialog.OnDateSetListener endDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Calendar endCal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    // Adding 86399 makes the range cover the whole chosen end day.
                    long endLong = (endCal.getTimeInMillis() /1000) + 86399;
                    endTime = Long.toString(endLong);

                    String endDate = TimeFormatter.getMonthName(monthOfYear,
                            Locale.getDefault()) + " " + String.format(Locale.getDefault(), "%02d", dayOfMonth) + "," +
                            String.format(Locale.getDefault(), "%04d", year);

                    endDateText.setText(endDate);
                }
            };

    /**
     * Draws the chart that matches the checked radio button for the current range. It handles the
     * same three cases as the radio listener but never creates an InterstitialAdLoader.
     */
    private void drawChart(){

        int mSelectedId = radioGroup.getCheckedRadioButtonId();

        if(mSelectedId == lineRadio.getId()){
            barChart.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            new LineChartDrawer(getActivity(), lineChart, startTime, endTime);
        }

        if(mSelectedId == barRadio.getId()){
            lineChart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
            new DailyDurationChart(getActivity(), barChart, startTime, endTime);
        }

        if(mSelectedId == summaryRadio.getId()){
            lineChart.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
            new DailyCountChart(getActivity(), barChart, startTime, endTime);
        }

    }

    @RequiresApi(api = 19)
    private void updateSummary(){

        // A zero total, which includes a range with no rows, shows the NoGraph text. Otherwise
        // totalDuration runs a second time to get the value to format.
        if(totalDuration() == 0){
            durationText.setText(getResources().getString(R.string.NoGraph));
        }else{
            durationText.setText(String.format(getResources().getString(R.string.DurationOnline),
                    TimeFormatter.formatDuration(totalDuration())));
        }

        // count holds the value left by the totalDuration call above, so this line must stay after
        // it.
        countText.setText(String.format(getResources().getString(R.string.TimeOnline),
                Integer.toString(count)));

    }

    @RequiresApi(api = 19)
    private double totalDuration()
    {

        ArrayList<String> data = null;
        double diffs = 0;
        // launchAction 1 reads getRawDiffs and launchAction 2 reads getRawDiffs2. Both queries are
        // bounded by the current range in epoch seconds.
        if(((MainActivity) Objects.requireNonNull(getActivity())).launchAction == 1){
            data = database.getRawDiffs(Long.parseLong(startTime), Long.parseLong(endTime));
        }else  if(((MainActivity) getActivity()).launchAction == 2){
            data = database.getRawDiffs2(Long.parseLong(startTime), Long.parseLong(endTime));
        }

        assert data != null;
        // count is set before summing, so it reflects the number of rows in range even when their
        // total is zero.
        count = data.size();

        if(data.size() > 0){
            for(int i=0;i<data.size();i++)
            {
                // Each row is a numeric string; for example, rows "30" and "45.5" give 75.5 with
                // count 2. A non-numeric row throws NumberFormatException.
                diffs = diffs + Double.parseDouble(data.get(i));
            }
        }
        return diffs;
    }

    /**
     * These gesture and selection callbacks are required by the two listener interfaces and do
     * nothing.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me)
    {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me)
    {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me)
    {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h)
    {
    }

    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Same back handling as the other screens, except that when the drawer is closed
                // it always goes to HomeFragment without checking for stored users.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (((MainActivity) getActivity()).drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
                            return true;
                        } else {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, new HomeFragment(),
                                            constants.getFragmentTag()).commit();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onNothingSelected() {

    }
}
