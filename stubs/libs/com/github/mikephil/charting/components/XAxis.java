// Stand-in for MPAndroidChart 2.x (XAxis): the x axis's settings; the stand-in charts draw its labels at the bottom or
// top when enabled. Not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private boolean enabled = true, drawLabels = true, drawAxisLine = true, avoidFirstLastClipping;
    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4, textColor = 0xff000000, gridColor = 0xffa0a0a0;
    private float textSize = 10f;
    private Typeface typeface;

    public void setEnabled(boolean b) { enabled = b; }
    public boolean isEnabled() { return enabled; }
    public void setPosition(XAxisPosition p) { position = p; }
    public XAxisPosition getPosition() { return position; }
    public void setDrawLabels(boolean b) { drawLabels = b; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawAxisLine(boolean b) { drawAxisLine = b; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    /**
     * Kept but never read here, unlike MPAndroidChart, which uses it.
     */
    public void setAvoidFirstLastClipping(boolean b) { avoidFirstLastClipping = b; }
    public void setSpaceBetweenLabels(int n) { spaceBetweenLabels = n; }
    public int getSpaceBetweenLabels() { return spaceBetweenLabels; }
    public void setTextSize(float sp) { textSize = Math.max(6f, Math.min(24f, sp)); }
    /**
     * Gives the clamped size as it was set; MPAndroidChart converts it to pixels when set and
     * returns that.
     */
    public float getTextSize() { return textSize; }
    public void setTypeface(Typeface t) { typeface = t; }
    public Typeface getTypeface() { return typeface; }
    public void setTextColor(int c) { textColor = c; }
    public int getTextColor() { return textColor; }
    public void setGridColor(int c) { gridColor = c; }
}
