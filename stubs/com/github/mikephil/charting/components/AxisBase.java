// Stand-in for MPAndroidChart 2.x's AxisBase: a chart renderer, not served.
package com.github.mikephil.charting.components;

/** An axis draws its grid lines; no axis line or labels are drawn by this stand-in. */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }
}
