// Stand-in for MPAndroidChart 2.x's ChartData: a chart renderer, not served.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the one data set a chart shows; an entry's x index points into the labels. */
public abstract class ChartData<S extends DataSet> {

    private final List<String> xVals;
    private final S dataSet;

    protected ChartData(List<String> xVals, S dataSet) {
        this.xVals = xVals == null ? new ArrayList<>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public S getDataSet() {
        return dataSet;
    }
}
