// Stand-in for MPAndroidChart 2.x's DataSet: a chart renderer, not served.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The entries of one series and its colours (reused in turn when fewer than entries). */
public abstract class DataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.DKGRAY);

    protected DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<>() : yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Values are never written on the chart by this stand-in. */
    public void setDrawValues(boolean enabled) {
    }
}
