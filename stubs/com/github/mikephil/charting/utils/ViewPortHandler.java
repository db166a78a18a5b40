// Stand-in for MPAndroidChart 3.0 (a chart renderer): keeps what the app hands it; nothing is drawn.
package com.github.mikephil.charting.utils;

/**
 * The drawing area of a chart; handed to value formatters, which here do not use it.
 */
public class ViewPortHandler {
}
