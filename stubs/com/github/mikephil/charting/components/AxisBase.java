// Stand-in for MPAndroidChart 3.0 (a chart renderer): keeps what the app hands it; nothing is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Base of the axes: the step between labels and the formatter of the labels.
 */
public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private IAxisValueFormatter valueFormatter;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set last, or null when none was set. */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
