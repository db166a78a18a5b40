/*
 * Fills a bar chart with the number of records that start on each day of a range given as
 * epoch-second strings. The constructor stores its arguments and fills the chart at once; records
 * come from one of two TrackingDatabase queries chosen by the hosting MainActivity's launchAction.
 * One pass groups the records into consecutive 86400-second windows, one bar and date label per
 * window, and the x-axis formatter maps each bar index back to its label. With no records or no
 * licenseChecker the chart is cleared instead.
 */
package com.app.barchart;

import android.content.Context;
import android.text.format.DateFormat;

import com.app.chart.IntegerValueFormatter;
import com.app.model.credentials.TimeRecord;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({"Convert2Diamond", "SpellCheckingInspection"})
public class DailyCountChart {

    private Context context;
    private BarChart chart;
    private String startDate, endDate;
    private TrackingDatabase database;

    @SuppressWarnings("CanBeFinal")
    private Constants constants = new Constants();

    @SuppressWarnings("SameParameterValue")
    public DailyCountChart(Context context, BarChart chart, String startDate, String endDate) {
        this.context = context;
        this.chart = chart;
        this.startDate = startDate;
        this.endDate = endDate;
        database = new TrackingDatabase(this.context);

        populateChart();
    }

    private void populateChart() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        long i = 0;
        // One slot for each day that the range starts, a day longer or shorter by DST included.
        final long diffLong = (Long.parseLong(endDate) - Long.parseLong(startDate))/86400 + 1;
        // Labels start empty and are filled as days close; with endDate exactly two days after
        // startDate, 172800 / 86400 + 1 gives 3 slots.
        ArrayList<String> dates = new ArrayList<String>(Collections.nCopies((int) diffLong, ""));
        ArrayList<TimeRecord> rawRecords = null;
        // context must be a MainActivity or the cast throws; only launchAction values 1 and 2 load
        // any records.
        if (((MainActivity) context).launchAction == 1) {
            rawRecords = database.getRawRecords(Long.parseLong(startDate), Long.parseLong(endDate));
        } else if (((MainActivity) context).launchAction == 2) {
            rawRecords = database.getRawRecords2(Long.parseLong(startDate), Long.parseLong(endDate));
        }

        assert rawRecords != null;
        if (rawRecords.size() > 0 && ((MainActivity) context).licenseChecker != null) {
            long startDateLong = Long.parseLong(startDate);
            // The window for bar 0 is [startDate, startDate + 86400) in seconds.
            long endDateLong = startDateLong+86400;
            int counter = 0;
            long z = 0;
            // count records per day; a record outside the current day closes it and is checked again for the next day
            while (z < rawRecords.size()) {
                // Records must come in ascending start order, since the window only moves forward;
                // starts S+100, S+200 and S+90000 give bar 0 = 2 and bar 1 = 1.
                TimeRecord record = rawRecords.get((int) z);
                if (record.getStart() >= startDateLong && record.getStart() < endDateLong) {
                    counter++;
                } else if (record.getStart() < startDateLong || record.getStart() >= endDateLong) {
                    entries.add(new BarEntry(i, counter));
                    // DateFormat.format takes milliseconds, hence seconds * 1000.
                    dates.set((int) i, (String) DateFormat.format(constants.getDayLabelFormat(), startDateLong * 1000));
                    // i indexes dates, so every record's start must lie within the range for i to
                    // stay below the slot count.
                    i++;
                    // Undoes the increment below so the same record is tested again; a day without
                    // records thus still gets a bar of height 0.
                    z--;
                    endDateLong = endDateLong + 86400;
                    startDateLong = startDateLong + 86400;
                    counter = 0;
                }
                z++;
            }
            // Closes the last open window; days after it up to endDate get no bar and keep empty
            // labels.
            entries.add(new BarEntry(i, counter));
            dates.set((int) i, (String) DateFormat.format(constants.getDayLabelFormat(), startDateLong * 1000));

            BarDataSet set = new BarDataSet(entries, context.getResources().getString(R.string.BAR_LABEL));
            set.setColors(ColorTemplate.COLORFUL_COLORS);
            BarData data = new BarData(set);
            // show values as integers
            data.setValueFormatter(new IntegerValueFormatter());
            chart.setData(data);

            // get chart x axis
            XAxis xAxis = chart.getXAxis();
            // rectify text size of dates
            xAxis.setTextSize(8f);
            // rectify x axis values to prevent duplicate values
            xAxis.setGranularity(1f);
            // rectify x axis labels
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Granularity 1 keeps axis values whole, so the cast picks exactly the label
                    // of that bar index.
                    return dates.get((int) value);
                }
            });
            // rectify y axis
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The y axis shows counts, truncated to whole numbers.
                    return Integer.toString((int) value);
                }
            });
            // hide right y axis
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            // set description text
            @SuppressWarnings("SpellCheckingInspection") Description desc = new Description();
            desc.setText(context.getResources().getString(R.string.BAR_DESC));
            chart.setDescription(desc);
        } else {
            // clear chart
            chart.clear();
        }
        // reload chart/ update chart
        chart.invalidate();
    }
}
