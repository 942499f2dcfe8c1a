// Stand-in for MPAndroidChart 2.x's LineDataSet: a chart renderer, not served.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {

    private boolean drawCircles = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The line is always drawn straight from point to point. */
    public void setDrawCubic(boolean enabled) {
    }

    /** Circles are drawn filled. */
    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }
}
