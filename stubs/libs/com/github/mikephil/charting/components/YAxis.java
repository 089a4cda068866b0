// Stand-in for MPAndroidChart 2.x (YAxis): the value axis's switch and its fixed minimum and maximum, if set; not the real library.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private float min = Float.NaN, max = Float.NaN;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setAxisMinValue(float v) { min = v; }
    public void setAxisMaxValue(float v) { max = v; }
    public void resetAxisMinValue() { min = Float.NaN; }
    public void resetAxisMaxValue() { max = Float.NaN; }
    /** The fixed minimum, or NaN when it follows the data. */
    public float getAxisMinValue() { return min; }
    /** The fixed maximum, or NaN when it follows the data. */
    public float getAxisMaxValue() { return max; }
}
