// Stand-in for MPAndroidChart 2.x (DataSet): a list of entries with its colours; not the real library.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> entries;
    private int[] colors = {0xff8cebff};
    private boolean drawValues = true;

    /**
     * The label is dropped; MPAndroidChart keeps it for getLabel and the legend.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public int getEntryCount() { return entries.size(); }
    public T getEntryForIndex(int index) { return entries.get(index); }
    public void setColor(int color) { colors = new int[]{color}; }
    public void setColors(int[] colors) { this.colors = colors.clone(); }
    public int getColor(int index) { return colors[index % colors.length]; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
