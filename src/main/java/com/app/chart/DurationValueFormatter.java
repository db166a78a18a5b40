package com.app.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels a value holding seconds as a duration (see TimeFormatter.formatDuration); zero gets no
 * label.
 */
public class DurationValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float f, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return TimeFormatter.formatDuration(f);
    }
}
