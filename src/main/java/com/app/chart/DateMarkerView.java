/*
 * Chart marker for a LineChart that shows the highlighted entry's x value, read as epoch seconds,
 * as a date in the default locale, and keeps the popup horizontally inside the chart while drawing
 * it above the point.
 */
package com.app.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.application.app2log.R;
import com.constants.Constants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class DateMarkerView extends MarkerView {
    @SuppressWarnings("CanBeFinal")
    private Constants constants = new Constants();

    private TextView label;
    private LineChart chart;

    private MPPointF offset;

    @SuppressLint("SetTextI18n")
    public DateMarkerView (Context context, int layoutResId, LineChart chart) {
        super(context, layoutResId);

        this.chart = chart;

        label = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        // framework for correcting popup position on chart
        float offsetX = getOffset().getX();
        float markerWidth = getWidth();
        int chartWidth = 0;
        if (chart != null) chartWidth = chart.getWidth();
        // rectify horizontal position while scrolling
        if (posx + offsetX < 0) {
            // With a 400 px chart, 100 px marker and offset -50: at posx 20 the marker would start
            // at -30, so offsetX becomes -20; at posx 380 it would end at 430, so offsetX becomes
            // -80.
            offsetX = -posx;
        } else if (posx + markerWidth + offsetX > chartWidth) {
            offsetX = chartWidth - posx - markerWidth;
        }
        // translate to the correct position, draw and translate back
        float translateX = posx + offsetX;
        canvas.translate(translateX, posy);
        // Calls View.draw(Canvas) at the translated origin; translating back leaves the canvas as
        // the chart had it.
        draw(canvas);
        canvas.translate(-translateX, -posy);
    }

    @Override
    public MPPointF getOffset() {
        if (offset == null) {
            // Computed once from the size at first call, then cached: centred on the point and its
            // full height above it.
            offset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return offset;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        SimpleDateFormat sdf = new SimpleDateFormat(constants.getMarkerDateFormat(), Locale.getDefault());
        long millis = TimeUnit.SECONDS.toMillis((long) entry.getX());

        Date date = new Date(millis);

        label.setText(sdf.format(date));

        // The superclass call measures and lays out the view, so the new text's size is used when
        // drawing.
        super.refreshContent(entry, highlight);
    }
}
