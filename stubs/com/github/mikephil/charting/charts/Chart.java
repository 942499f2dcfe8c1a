// Stand-in for MPAndroidChart 2.x's Chart base: a chart renderer, not served; a plain View keeping its data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/**
 * Keeps the data it is given and draws it at once, without animation, touch or highlights; with
 * no entries it writes the no-data texts instead. No legend is drawn.
 */
public abstract class Chart<D extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private D data;
    private String description;
    private String noDataText;
    private String noDataTextDescription;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public D getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    /** The chart takes no touches, so these switches change nothing. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDrawMarkerViews(boolean enabled) {
    }

    /** Shows the data at once: nothing is animated. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(12));
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntryCount() == 0) {
            drawText(canvas, noDataText, getHeight() / 2f);
            drawText(canvas, noDataTextDescription, getHeight() / 2f + dp(16));
            return;
        }
        drawData(canvas, data);
        paint.setStyle(Paint.Style.FILL);
        drawText(canvas, description, getHeight() - dp(4));
    }

    private void drawText(Canvas canvas, String text, float y) {
        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y, paint);
        }
    }

    /** Draws data that holds at least one entry. */
    protected abstract void drawData(Canvas canvas, D data);
}
