/*
 * Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, 3.0.0 beta API), which no
 * registry here serves: only the members that the app calls. See README.md.
 */
package com.github.mikephil.charting.data;

public class LineData {

    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSetByIndex(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("one data set: " + index);
        }
        return dataSet;
    }
}
