// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by the registries
// here: only the members ConnectionDataFragment calls.
package com.github.mikephil.charting.components;

/** The chart draws no legend; its settings are taken and kept out of the drawing. */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public void setVerticalAlignment(LegendVerticalAlignment value) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { }

    public void setOrientation(LegendOrientation value) { }

    public void setWordWrapEnabled(boolean enabled) { }

    public void setDrawInside(boolean value) { }
}
