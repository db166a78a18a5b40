/*
 * Fills a line chart from the tracking database before its constructor returns. The hosting
 * activity's launchAction chooses one of two raw-record queries over the start and end bounds, and
 * each record becomes one point. The chart gets data, axis formatters and a description only when
 * records exist and licenseChecker is still non-null; otherwise it is cleared. Either path ends
 * with a redraw. The context is cast to MainActivity for both checks, so it must be one.
 */
package com.app.barchart;

import android.content.Context;
import android.text.format.DateFormat;

import com.app.chart.DurationValueFormatter;
import com.app.chart.TimeFormatter;
import com.app.model.credentials.TimeRecord;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;

/**
 * Draws one point per record of the range, as DailyDurationChart queries it: x is the record's
 * start in epoch seconds, y its duration in seconds.
 */
public class LineChartDrawer {

    private Context context;
    private LineChart chart;
    private String startDate, endDate;
    private TrackingDatabase database;

    @SuppressWarnings("CanBeFinal")
    private Constants constants = new Constants();

    /**
     * startDate and endDate must be decimal whole-number text, because Long.parseLong reads them
     * and throws NumberFormatException on anything else.
     */
    public LineChartDrawer(Context context, LineChart chart, String startDate, String endDate) {
        this.context = context;
        this.chart = chart;
        this.startDate = startDate;
        this.endDate = endDate;

        // This must be assigned before populateChart runs, because that method reads from it.
        database = new TrackingDatabase(this.context);

        populateChart();
    }

    private void populateChart() {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<TimeRecord> rawRecords = null;
        // launchAction 1 or 2 picks the query; any other value leaves rawRecords null.
        if (((MainActivity) context).launchAction == 1) {
            rawRecords = database.getRawRecords(Long.parseLong(startDate), Long.parseLong(endDate));
        } else if (((MainActivity) context).launchAction == 2) {
            rawRecords = database.getRawRecords2(Long.parseLong(startDate), Long.parseLong(endDate));
        }

        assert rawRecords != null;
        // An empty result or a null licenseChecker sends control to the clear branch below.
        if (rawRecords.size() > 0 && ((MainActivity) context).licenseChecker != null) {
            for (TimeRecord record : rawRecords) {
                // Entry holds floats, so the long start and diff are converted to float here.
                entries.add(new Entry(record.getStart(), record.getDiff()));
            }
            LineDataSet set = new LineDataSet(entries, context.getResources().getString(R.string.LINE_LABEL));
            LineData data = new LineData(set);
            // values are durations
            data.setValueFormatter(new DurationValueFormatter());
            chart.setData(data);

            // x values are epoch seconds; label them with their day
            XAxis xAxis = chart.getXAxis();
            xAxis.setTextSize(8f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // (long) value is scaled by 1000 because DateFormat.format takes milliseconds:
                    // 86400 becomes 86400000, one day after the epoch, and is shown with the dd/MM
                    // day pattern.
                    return (String) DateFormat.format(constants.getDayLabelFormat(), (long) value * 1000);
                }
            });
            // y values are durations
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Values are seconds, so 3600 is labelled 01:00:00 and 0 gets an empty label.
                    return TimeFormatter.formatDuration(value);
                }
            });
            // hide right y axis
            YAxis rightAxis = chart.getAxisRight();
            // Only the left axis carries duration labels.
            rightAxis.setEnabled(false);

            // set description text
            Description desc = new Description();
            desc.setText(context.getResources().getString(R.string.LINE_DESC));
            chart.setDescription(desc);
        } else {
            // clear chart
            chart.clear();
        }
        // reload chart/ update chart
        chart.invalidate();
    }
}
