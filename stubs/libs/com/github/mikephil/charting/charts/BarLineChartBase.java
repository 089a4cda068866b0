// Stand-in for MPAndroidChart 2.x (BarLineChartBase): a View that keeps its chart data and settings and draws the data
// plainly over the x labels, with no animation or touch; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private String description = "Description";
    private boolean drawBorders, drawGridBackground = true, touchEnabled = true;
    private int maxVisibleValueCount = 100;

    public BarLineChartBase(Context context) { this(context, null); }
    public BarLineChartBase(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; invalidate(); }
    /**
     * The description is kept but never drawn, unlike MPAndroidChart, which writes it in the
     * chart's lower right corner.
     */
    public void setDescription(String description) { this.description = description; }
    public void setDrawBorders(boolean b) { drawBorders = b; invalidate(); }
    public void setDrawGridBackground(boolean b) { drawGridBackground = b; invalidate(); }
    public void setTouchEnabled(boolean b) { touchEnabled = b; }
    public void setMaxVisibleValueCount(int n) { maxVisibleValueCount = n; }

    /** The stand-in draws the final state at once. */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    @Override protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (drawGridBackground) c.drawColor(0xfff0f0f0);
        if (data == null) return;
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, xAxis.getTextSize(), getResources().getDisplayMetrics());
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float labelSpace = labels ? textPx * 1.5f : 0;
        RectF frame = new RectF(getPaddingLeft(), getPaddingTop() + (top ? labelSpace : 0),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - (top ? 0 : labelSpace));
        int count = Math.max(1, data.getXValCount());
        float min = 0, max = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        // Only the left axis limits are read, and the range gets no headroom above the tallest
        // bar, unlike MPAndroidChart, whose y axis adds 10% space at the top by default.
        if (!Float.isNaN(axisLeft.getAxisMinValue())) min = axisLeft.getAxisMinValue();
        if (!Float.isNaN(axisLeft.getAxisMaxValue())) max = axisLeft.getAxisMaxValue();
        if (max <= min) max = min + 1;
        drawData(c, frame, count, min, max);
        // Only the x axis is drawn: both y axes, the grid lines and the legend stay as settings
        // and are never drawn, unlike MPAndroidChart, which draws them by default.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(xAxis.getTextColor());
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled())
            c.drawLine(frame.left, top ? frame.top : frame.bottom, frame.right, top ? frame.top : frame.bottom, paint);
        if (drawBorders) c.drawRect(frame, paint);
        if (labels) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textPx);
            paint.setTypeface(xAxis.getTypeface());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = top ? frame.top - textPx * 0.4f : frame.bottom + textPx * 1.2f;
            for (int i = 0; i < data.getXValCount(); i += xAxis.getSpaceBetweenLabels() + 1)
                c.drawText(data.getXVals().get(i), frame.left + (i + 0.5f) * frame.width() / count, y, paint);
        }
    }

    /** Draws the data sets into the frame: count x slots, values from min (bottom) to max (top). */
    protected abstract void drawData(Canvas c, RectF frame, int count, float min, float max);
}
