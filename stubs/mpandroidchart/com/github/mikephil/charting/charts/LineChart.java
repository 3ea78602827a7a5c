/*
 * Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, 3.0.0 beta API), which no
 * registry here serves: only the members that the app calls. See README.md.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws its one data set as a plain polyline in the set's colour, x labels below it. */
public class LineChart extends View {

    private static final float LABEL_SPACE = 40f;

    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";
    private boolean touchEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24f);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * MPAndroidChart draws axes, grid lines and a legend, and a no-data message when there is no
     * data. This stub draws only the description text, a dot per entry, one straight polyline and
     * the x labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(description, 0, paint.getTextSize(), paint);
        if (data == null) {
            return;
        }
        LineDataSet dataSet = data.getDataSetByIndex(0);
        List<Entry> values = dataSet.getValues();
        if (values.isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : values) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float width = getWidth();
        float height = getHeight() - LABEL_SPACE;
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        Path line = new Path();
        for (Entry e : values) {
            float px = (e.getX() - minX) / spanX * width;
            float py = height - (e.getY() - minY) / spanY * height;
            paint.setColor(dataSet.getCircleColor());
            canvas.drawCircle(px, py, 6f, paint);
            paint.setColor(dataSet.getColor());
            if (line.isEmpty()) {
                line.moveTo(px, py);
            } else {
                line.lineTo(px, py);
            }
            if (xAxis.getValueFormatter() != null) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis), px, getHeight(), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
