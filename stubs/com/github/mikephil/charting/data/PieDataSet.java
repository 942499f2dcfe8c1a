// Stand-in for MPAndroidChart 2.x's PieDataSet: a chart renderer, not served.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
