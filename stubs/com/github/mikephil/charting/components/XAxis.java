// Stand-in for MPAndroidChart 2.x's XAxis: a chart renderer, not served.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
