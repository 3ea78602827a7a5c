/*
 * Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, 3.0.0 beta API), which no
 * registry here serves: only the members that the app calls. See README.md.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
