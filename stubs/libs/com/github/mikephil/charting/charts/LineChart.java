// Stand-in for MPAndroidChart 2.x (LineChart): draws each data set as a straight-segment line, filled below when asked;
// not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Every set is drawn with straight segments in its first colour only, with no circles, value
 * labels, or cubic or stepped modes, which MPAndroidChart draws when a set asks for them.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override protected void drawData(Canvas c, RectF f, int count, float min, float max) {
        for (ILineDataSet set : getData().getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = f.left + (e.getXIndex() + 0.5f) * f.width() / count, y = f.bottom - (e.getVal() - min) / (max - min) * f.height();
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(f.left + (set.getEntryForIndex(set.getEntryCount() - 1).getXIndex() + 0.5f) * f.width() / count, f.bottom);
                fill.lineTo(f.left + (set.getEntryForIndex(0).getXIndex() + 0.5f) * f.width() / count, f.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor(0));
            c.drawPath(line, paint);
        }
    }
}
