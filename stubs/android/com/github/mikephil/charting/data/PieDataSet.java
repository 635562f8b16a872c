// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by the registries
// here: only the members ConnectionDataFragment calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The slices and their colours; value-text placement is taken and not drawn. */
public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    final List<PieEntry> values;
    List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> values, String label) { this.values = values; }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    public void setXValuePosition(ValuePosition position) { }

    public void setYValuePosition(ValuePosition position) { }

    public void setValueLinePart1OffsetPercentage(float value) { }

    public void setValueLinePart1Length(float value) { }

    public void setValueLinePart2Length(float value) { }

    public void setSliceSpace(float value) { }

    public void setValueFormatter(ValueFormatter formatter) { }
}
