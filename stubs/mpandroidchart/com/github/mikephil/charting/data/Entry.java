/*
 * Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, 3.0.0 beta API), which no
 * registry here serves: only the members that the app calls. See README.md.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
