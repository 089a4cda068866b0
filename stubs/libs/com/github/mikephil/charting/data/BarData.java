// Stand-in for MPAndroidChart 2.x (BarData): the data of a bar chart; not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<String> xVals, List<IBarDataSet> dataSets) { super(xVals, dataSets); }
}
