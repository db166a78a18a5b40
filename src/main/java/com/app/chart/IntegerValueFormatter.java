package com.app.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class IntegerValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float f, Entry entry, int i, ViewPortHandler viewPortHandler) {
        String value;
        // Zero gets no label. Otherwise only the whole part is kept, so 3.7 gives "3" and -2.5
        // gives "-2".
        if (f != 0) {
            value = Long.toString((long) f);
        } else {
            value = "";
        }
        return value;
    }
}
