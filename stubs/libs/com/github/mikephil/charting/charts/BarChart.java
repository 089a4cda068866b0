// Stand-in for MPAndroidChart 2.x (BarChart): draws each entry as a bar from zero, in its data set's colours; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawBarShadow(boolean b) { drawBarShadow = b; invalidate(); }

    /**
     * No value text is drawn above the bars here, unlike MPAndroidChart, which labels each bar
     * while the entry count stays below the max visible value count.
     */
    @Override protected void drawData(Canvas c, RectF f, int count, float min, float max) {
        int sets = Math.max(1, getData().getDataSets().size());
        float slot = f.width() / count, bar = slot * 0.85f / sets;
        float zero = f.bottom - (Math.max(min, Math.min(max, 0f)) - min) / (max - min) * f.height();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < getData().getDataSets().size(); s++) {
            IBarDataSet set = getData().getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = f.left + e.getXIndex() * slot + slot * 0.075f + s * bar;
                if (drawBarShadow) {
                    paint.setColor(0xffd7d7d7);
                    c.drawRect(left, f.top, left + bar, f.bottom, paint);
                }
                float y = f.bottom - (Math.max(min, Math.min(max, e.getVal())) - min) / (max - min) * f.height();
                paint.setColor(set.getColor(i));
                c.drawRect(left, Math.min(y, zero), left + bar, Math.max(y, zero), paint);
            }
        }
    }
}
