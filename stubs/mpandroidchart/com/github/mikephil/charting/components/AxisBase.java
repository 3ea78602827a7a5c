/*
 * Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, 3.0.0 beta API), which no
 * registry here serves: only the members that the app calls. See README.md.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public class AxisBase {

    private AxisValueFormatter valueFormatter;

    public void setValueFormatter(AxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
