/*
 * Turns a chart x value into a label from tijden, treating x as a 1-based position.
 */
package nl.lorsanex.fructaanindex.utilities;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.util.List;

/**
 * Formateerder voor 'x-as' geschiedenis-chart
 */
public class GeschiedenisAxisValueFormatter implements AxisValueFormatter {
    private List<String> tijden;

    public GeschiedenisAxisValueFormatter(List<String> tijden) {
        this.tijden = tijden;
    }

    /**
     * x 1.0 gives index 0, and 2.6 rounds 1.6 up to index 2. A value below 0.5, or one past the
     * list's end, throws IndexOutOfBoundsException.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" representing the points, e.g. 1-2-3-4-5-6...
        return tijden.get(Math.round(value - 1.0F));
    }

    @Override
    public int getDecimalDigits() { return 0; }
}
