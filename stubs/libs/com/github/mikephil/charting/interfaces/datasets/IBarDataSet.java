// Stand-in for MPAndroidChart 2.x (IBarDataSet): a data set of bars; not the real library.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
