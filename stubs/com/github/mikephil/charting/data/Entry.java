// Stand-in for MPAndroidChart 2.x's Entry: a chart renderer, not served.
package com.github.mikephil.charting.data;

/** One value, placed at an index into the chart data's x labels. */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
