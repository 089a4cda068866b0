/*
 * Sets up MPAndroidChart line and bar charts from prepared x-axis labels and entries. Each method
 * hides the chart chrome, builds a single data set from the entries, pairs it with the labels in a
 * LineData or BarData, sets it on the chart and redraws. The bar and filled-line methods also scan
 * the entries for their largest value to fix the vertical axis range.
 */
package com.drameza.quavevan.utils;

import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.drameza.quavevan.R;

import java.util.ArrayList;

public class GraphUtil {
    /**
     * Passed to setDescription by all four draw methods.
     */
    private static String EmptyDescription = "";

    /**
     * Draws a bare smoothed line with no axes, legend, point circles or value labels, and ignores
     * touch; color is used for the line and the highlight.
     */
    public static void drawSmallScoreLineChart(LineChart chart, ArrayList<String> xAxisItems,
                                               ArrayList<Entry> entries, int color) {
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setEnabled(false);
        chart.setDrawBorders(false);
        chart.setDescription(EmptyDescription);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Low cubic intensity (0.2) gives a gently curved line through the points.
        dataSet.setCubicIntensity(0.2f);
        dataSet.setDrawFilled(false);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(2f);
        dataSet.setCircleSize(5f);
        dataSet.setHighLightColor(color);
        dataSet.setFillColor(color);
        dataSet.setColor(color);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData data = new LineData(xAxisItems, dataSets);
        chart.setData(data);
        // Animates both axes over 2000 ms each before the redraw.
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * Unlike the small chart, this keeps bold 10-size x-axis labels at the bottom, coloured from a
     * resource, and draws a circle of the given color at each point.
     */
    public static void drawLineChart(LineChart lineChart, ArrayList<String> xAxisItems,
                                     ArrayList<Entry> entries, int color) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setTextSize(10);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setTextColor(lineChart.getResources().getColor(R.color.button_light_gray_color));

        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription(EmptyDescription);
        lineChart.setTouchEnabled(false);

        LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
        dataSet.setDrawFilled(false);
        dataSet.setDrawCircles(true);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.1f);
        dataSet.setLineWidth(2f);
        dataSet.setCircleSize(5f);
        dataSet.setCircleColor(color);
        dataSet.setHighLightColor(color);
        dataSet.setFillColor(color);
        dataSet.setColor(color);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // The data set plots against the left axis by default, so this fixed -10 to 100 range sets
        // the vertical scale even though the axis is hidden; values outside it fall off the plot.
        lineChart.getAxisLeft().setAxisMinValue(-10f);
        lineChart.getAxisLeft().setAxisMaxValue(100f);
        LineData data = new LineData(xAxisItems, dataSets);
        lineChart.setData(data);
        lineChart.animateX(2000);
        lineChart.invalidate();
    }

    /**
     * The chart parameter is a BarChart despite its name; color is an array of colors given to the
     * bars.
     */
    public static void drawStatsBarChart(BarChart lineChart, ArrayList<String> xAxisItems,
                                         ArrayList<BarEntry> entries, int[] color) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        // A color of 0 is a fully transparent ARGB value, so grid lines do not show.
        xAxis.setGridColor(0);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription(EmptyDescription);
        lineChart.setTouchEnabled(false);
        lineChart.setDrawBarShadow(false);
        lineChart.setMaxVisibleValueCount(60);
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(color);
        dataSet.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // Clears any range left from an earlier call so the new data sets the top of the axis.
        lineChart.getAxisLeft().resetAxisMinValue();
        lineChart.getAxisLeft().resetAxisMaxValue();
        BarData data = new BarData(xAxisItems, dataSets);
        lineChart.setData(data);
        // The scan starts at 0, so an empty list or all non-positive values leave maxVal at 0.
        float maxVal = 0f;
        for (Entry entry : entries) {
            if (entry.getVal() > maxVal) {
                maxVal = entry.getVal();
            }
        }
        lineChart.getAxisLeft().setAxisMinValue(0);
        // With no positive values the axis is fixed at 0 to 50 so an empty chart still has a
        // scale; otherwise only the minimum is pinned to 0.
        if (maxVal <= 0)
            lineChart.getAxisLeft().setAxisMaxValue(50);
        lineChart.invalidate();
        lineChart.animateXY(800, 1000);
    }

    /**
     * Here color is a resource id, resolved through getResources().getColor, while the other
     * methods take a color value.
     */
    public static void drawFilledLineChart(LineChart lineChart, ArrayList<String> xAxisItems,
                                           ArrayList<Entry> entries, int color) {
        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setDescription(EmptyDescription);
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(false);
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(2f);
        dataSet.setHighLightColor(lineChart.getResources().getColor(color));
        dataSet.setColor(lineChart.getResources().getColor(color));
        dataSet.setFillColor(lineChart.getResources().getColor(color));
        // Alpha 255 makes the area under the line fully opaque.
        dataSet.setFillAlpha(255);
        dataSet.setDrawValues(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        lineChart.getAxisLeft().resetAxisMinValue();
        lineChart.getAxisLeft().resetAxisMaxValue();
        LineData data = new LineData(xAxisItems, dataSets);
        lineChart.setData(data);
        float maxVal = 0f;
        for (Entry entry : entries) {
            if (entry.getVal() > maxVal) {
                maxVal = entry.getVal();
            }
        }
        lineChart.getAxisLeft().setAxisMinValue(0);
        // Example: a peak of 7.5 gives an axis from 0 to 8.5, leaving headroom above the line;
        // all-zero data gives 0 to 50.
        if (maxVal <= 0)
            lineChart.getAxisLeft().setAxisMaxValue(50);
        else
            lineChart.getAxisLeft().setAxisMaxValue(maxVal + 1);
        // No chart animation is started in this method, and any View animation is cleared, so the
        // chart is drawn straight away.
        lineChart.setAnimation(null);
        lineChart.invalidate();
    }

}
