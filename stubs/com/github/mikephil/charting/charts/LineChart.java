// Stand-in for MPAndroidChart 2.x's LineChart: a chart renderer, not served; draws a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Entries joined in list order, x by x index over the labels, y from the lower of 0 and the
 * smallest value up to the left axis' maximum (or the largest value when that is unset or
 * auto-scaling is on).
 */
public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept only so the app can configure it: nothing here draws the right axis, which
     * MPAndroidChart's LineChart draws by default.
     */
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean autoScaleMinMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        LineDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float min = 0;
        float max = 0;
        int lastX = data.getXVals().size() - 1;
        for (Entry entry : entries) {
            min = Math.min(min, entry.getVal());
            max = Math.max(max, entry.getVal());
            lastX = Math.max(lastX, entry.getXIndex());
        }
        float top = autoScaleMinMax || Float.isNaN(axisLeft.getAxisMaxValue()) ? max : axisLeft.getAxisMaxValue();
        float range = top > min ? top - min : 1f;
        float left = dp(8);
        float right = getWidth() - dp(8);
        float upper = dp(8);
        float lower = getHeight() - dp(8);
        float stepX = lastX > 0 ? (right - left) / lastX : 0;

        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, upper, right, lower, paint);
        }
        paint.setColor(0xFFD0D0D0);
        paint.setStrokeWidth(1);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            // Five evenly spaced lines whatever the axis settings, unlike MPAndroidChart, which
            // places grid lines at the label positions it computes for the axis.
            for (int k = 0; k <= 4; k++) {
                float y = upper + k * (lower - upper) / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= lastX; i++) {
                canvas.drawLine(left + i * stepX, upper, left + i * stepX, lower, paint);
            }
        }

        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = left + entries.get(i).getXIndex() * stepX;
            float y = lower - (entries.get(i).getVal() - min) / range * (lower - upper);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (dataSet.isDrawCirclesEnabled()) {
                paint.setColor(dataSet.getColor(i));
                canvas.drawCircle(x, y, dp(3), paint);
            }
        }
        paint.setColor(dataSet.getColor(0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        canvas.drawPath(path, paint);
    }
}
