/*
 * Fills a bar chart with, for each day of a range given as epoch-second strings, the sum of
 * getDiff over the records starting that day. Records come from one of two TrackingDatabase
 * queries picked by the hosting MainActivity's launchAction and are grouped in one pass into
 * consecutive 86400-second windows, one bar and date label per window. Bar values are labelled
 * through DurationValueFormatter and the y axis through a local formatter that reads axis values
 * as seconds. With no records or no licenseChecker the chart is cleared.
 */
package com.app.barchart;

import android.content.Context;
import android.text.format.DateFormat;

import com.app.chart.DurationValueFormatter;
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
import java.util.Locale;

public class DailyDurationChart {

    private Context context;
    private BarChart chart;
    private String startDate, endDate;
    private TrackingDatabase database;

    @SuppressWarnings("CanBeFinal")
    private Constants constants = new Constants();

    @SuppressWarnings({"SameParameterValue", "Convert2Diamond"})
    public DailyDurationChart(Context context, BarChart chart, String startDate, String endDate) {
        this.context = context;
        this.chart = chart;
        this.startDate = startDate;
        this.endDate = endDate;

        database = new TrackingDatabase(this.context);

        populateChart();
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void populateChart() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        long i = 0;
        // One slot for each day that the range starts, a day longer or shorter by DST included.
        final long diffLong = (Long.parseLong(endDate) - Long.parseLong(startDate))/86400 + 1;
        // One empty label per slot; endDate 172800 seconds after startDate gives 3.
        ArrayList<String> dates = new ArrayList<String>(Collections.nCopies((int) diffLong, ""));
        ArrayList<TimeRecord> rawRecords = null;
        // Requires context to be a MainActivity; launchAction values other than 1 and 2 load no
        // records.
        if (((MainActivity) context).launchAction == 1) {
            rawRecords = database.getRawRecords(Long.parseLong(startDate), Long.parseLong(endDate));
        } else if (((MainActivity) context).launchAction == 2) {
            rawRecords = database.getRawRecords2(Long.parseLong(startDate), Long.parseLong(endDate));
        }

        assert rawRecords != null;
        if (rawRecords.size() > 0 && ((MainActivity) context).licenseChecker != null) {
            long startDateLong = Long.parseLong(startDate);
            long endDateLong = startDateLong+86400;
            long duration = 0;
            long z = 0;
            // sum durations per day; a record outside the current day closes it and is checked again for the next day
            while (z < rawRecords.size()) {
                // Records must be in ascending start order; with starts S+10 (diff 60), S+20 (diff
                // 30) and S+86500 (diff 5), bar 0 is 90 and bar 1 is 5.
                TimeRecord record = rawRecords.get((int) z);
                if (record.getStart() >= startDateLong && record.getStart() < endDateLong) {
                    duration = duration + record.getDiff();
                } else if (record.getStart() < startDateLong || record.getStart() >= endDateLong) {
                    // i indexes dates, so record starts must stay inside the range for i to stay
                    // below the slot count.
                    entries.add(new BarEntry(i, duration));
                    dates.set((int) i, (String) DateFormat.format(constants.getDayLabelFormat(), startDateLong * 1000));
                    i++;
                    // Cancels the increment below so this record is summed into the next day; a
                    // day with no records gets a bar of 0.
                    z--;
                    endDateLong = endDateLong + 86400;
                    duration = 0;
                    startDateLong = startDateLong + 86400;
                }
                z++;
            }
            // Closes the last open day; later days of the range get no bar and keep empty labels.
            entries.add(new BarEntry(i, duration));
            dates.set((int) i, (String) DateFormat.format(constants.getDayLabelFormat(), startDateLong * 1000));
            BarDataSet set = new BarDataSet(entries, context.getResources().getString(R.string.BAR_LABEL2));
            set.setColors(ColorTemplate.COLORFUL_COLORS);
            BarData data = new BarData(set);
            // set regarding duration format
            data.setValueFormatter(new DurationValueFormatter());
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
                    // Granularity 1 keeps axis values whole, so the cast selects that bar's label.
                    return dates.get((int) value);
                }
            });
            // rectify y axis
            YAxis leftAxis = chart.getAxisLeft();
            // regarding duration format
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                // Turns a whole number of seconds into colon-separated two-digit fields; each
                // field appears when the total in its unit is non-zero, so 3725 gives "01:02:05",
                // 3600 gives "01:00:00", 59 gives "59" and 0 gives an empty label.
                private String formatDuration(double value) {
                    // Keeps only the digits before the decimal point of the double's string form,
                    // dropping any fraction.
                    long dur = Long.parseLong(Double.toString(value).split("\\.", 2)[0]);
                    long durationInSeconds = dur;
                    long durationInMinutes = durationInSeconds/60;
                    long durationInHours = durationInMinutes/60;
                    long durationInDays = durationInHours/24;
                    long cDay = durationInDays;
                    // Hours, minutes and seconds are remainders within the next larger unit; days
                    // are not wrapped.
                    long cHour = durationInHours%24;
                    long cMin = durationInMinutes%60;
                    long cSec = durationInSeconds%60;

                    String time = "";
                    if (cDay != 0) {
                        time = String.format(Locale.getDefault(), "%02d", cDay) + ":";
                    }
                    // Testing the total rather than cHour prints 00 hours inside a value of one
                    // day or more, e.g. 86400 gives "01:00:00:00".
                    if (durationInHours != 0) {
                        time = time + String.format(Locale.getDefault(), "%02d", cHour) + ":";
                    }
                    if (durationInMinutes != 0) {
                        time = time + String.format(Locale.getDefault(), "%02d", cMin) + ":";
                    }
                    if (durationInSeconds != 0) {
                        time = time + String.format(Locale.getDefault(), "%02d", cSec);
                    }
                    return time;
                }
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The float goes through its decimal string into a double before formatting.
                    return formatDuration(Double.parseDouble(Float.toString(value)));
                }
            });
            // hide right y axis
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            // set description text
            @SuppressWarnings("SpellCheckingInspection") Description desc = new Description();
            desc.setText(context.getResources().getString(R.string.BAR_DESC2));
            chart.setDescription(desc);
        } else {
            // clear chart
            chart.clear();
        }
        // reload chart/ update chart
        chart.invalidate();
    }
}
