// Stand-in for MPAndroidChart 2.x's YAxis: a chart renderer, not served.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float axisMaxValue = Float.NaN;

    /** Fixes the top of the axis; NaN (the default) follows the data. */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
