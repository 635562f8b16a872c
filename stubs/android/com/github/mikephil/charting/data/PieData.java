// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by the registries
// here: only the members ConnectionDataFragment calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** One data set of slices; the value texts are not drawn. */
public class PieData {
    final PieDataSet set;

    public PieData(PieDataSet set) { this.set = set; }

    public List<PieEntry> getEntries() { return set.values; }

    public int getColor(int index) { return set.colors.isEmpty() ? 0xFF888888 : set.colors.get(index % set.colors.size()); }

    public void setValueTextSize(float size) { }

    public void setValueTextColor(int color) { }

    public void setDrawValues(boolean enabled) { }

    public void setValueFormatter(ValueFormatter formatter) { }
}
