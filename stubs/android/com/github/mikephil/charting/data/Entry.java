// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by the registries
// here: only the members ConnectionDataFragment calls.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    public Entry(float y) { this.y = y; }

    public float getY() { return y; }
}
