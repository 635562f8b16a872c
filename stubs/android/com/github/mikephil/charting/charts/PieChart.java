// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served by the registries
// here: only the members ConnectionDataFragment calls. It draws the slices plainly (no texts, no
// animation) and turns a tap on a slice into the listener's onValueSelected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Extends View, whereas MPAndroidChart's PieChart is a ViewGroup subclass through its Chart base
 * class.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true, highlightPerTap = true, drawHole = true;
    private float holeRadius = 50f, rotationAngle = 270f;
    private int holeColor = 0xFFFFFFFF;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setHoleColor(int color) { holeColor = color; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void animateXY(int durationX, int durationY) { }

    public void setCenterText(CharSequence text) { }

    public void setCenterTextSize(float size) { }

    public void setTransparentCircleRadius(float percent) { }

    public void setDrawEntryLabels(boolean enabled) { }

    public void setExtraOffsets(float left, float top, float right, float bottom) { }

    public void setUsePercentValues(boolean enabled) { }

    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setTransparentCircleColor(int color) { }

    public void setTransparentCircleAlpha(int alpha) { }

    /**
     * Does nothing here; in MPAndroidChart it marks the given slices as highlighted and redraws
     * them.
     */
    public void highlightValues(Highlight[] highs) { }

    public void setDrawCenterText(boolean enabled) { }

    public void setRotationEnabled(boolean enabled) { }

    public void setEntryLabelColor(int color) { }

    public void setEntryLabelTextSize(float size) { }

    private float total() {
        float sum = 0;
        for (PieEntry e : data.getEntries()) sum += e.getY();
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || total() <= 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = rotationAngle;
        List<PieEntry> entries = data.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / total();
            paint.setColor(data.getColor(i));
            canvas.drawArc(box, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
    }

    /** A tap selects the slice under it, going clockwise from rotationAngle as drawn. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (!highlightPerTap || listener == null) return true;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f || total() <= 0) {
            listener.onNothingSelected();
            return true;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle + 720) % 360), end = 0;
        List<PieEntry> entries = data.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            end += 360f * entries.get(i).getY() / total();
            if (angle < end || i == entries.size() - 1) {
                listener.onValueSelected(entries.get(i), new Highlight(i, 0));
                return true;
            }
        }
        return true;
    }
}
