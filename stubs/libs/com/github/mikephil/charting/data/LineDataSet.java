// Stand-in for MPAndroidChart 2.x (LineDataSet): entries drawn as one line, with its look; not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f, lineWidth = 2.5f, circleSize = 4f;
    private boolean drawFilled, drawCircles = true;
    private int fillColor = 0xff8cebff, fillAlpha = 85, circleColor = 0xff8cebff, highLightColor = 0xffbb7373;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    /**
     * Kept but never read, so every line is drawn straight.
     */
    public void setMode(Mode m) { mode = m; }
    public void setCubicIntensity(float i) { cubicIntensity = Math.max(0.05f, Math.min(1f, i)); }
    public void setLineWidth(float w) { lineWidth = Math.max(0.2f, Math.min(10f, w)); }
    public void setCircleSize(float s) { circleSize = s; }
    public void setCircleColor(int c) { circleColor = c; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    public void setDrawFilled(boolean b) { drawFilled = b; }
    public void setFillColor(int c) { fillColor = c; }
    public void setFillAlpha(int a) { fillAlpha = a; }
    public void setHighLightColor(int c) { highLightColor = c; }

    @Override public float getLineWidth() { return lineWidth; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public int getFillColor() { return fillColor; }
    @Override public int getFillAlpha() { return fillAlpha; }
}
