// Stand-in for MPAndroidChart 3.0 (a chart renderer): keeps what the app hands it; nothing is drawn.
package com.github.mikephil.charting.components;

/**
 * A y axis of a chart (left or right).
 */
public class YAxis extends AxisBase {
}
