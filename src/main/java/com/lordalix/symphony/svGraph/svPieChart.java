/*
 * Draws a pie in a square at the top left and a legend to its right from what initializeData
 * stores, and initializeData asks for a redraw.
 */
package com.lordalix.symphony.svGraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * A pie chart: one slice per value, in proportion to the total, with its label beside the pie.
 */
public class svPieChart extends View {
    protected int[] mValues = new int[0];
    protected ArrayList<String> mLabels = new ArrayList<>();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public svPieChart(Context context) {
        super(context);
    }

    public svPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeData(int[] values, ArrayList<String> labels) {
        mValues = values;
        mLabels = labels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lTotal = 0;
        for (int lValue : mValues) lTotal += lValue;
        // An empty or all-zero value list draws nothing, which also keeps the sweep below from
        // dividing by zero.
        if (lTotal == 0) return;
        // The pie's side is the smaller of half the width and the height, leaving the right half
        // for the legend.
        float lSize = Math.min(getWidth() / 2f, getHeight());
        float lText = 12 * getResources().getDisplayMetrics().density;
        RectF lBounds = new RectF(0, 0, lSize, lSize);
        mPaint.setTextSize(lText);
        float lStart = 0;
        for (int i = 0; i < mValues.length; i++) {
            // A slice's angle is its share of 360: values 1 and 3 give 90 and 270; Android counts
            // clockwise from three o'clock, and lStart adds up the sweeps.
            float lSweep = 360f * mValues[i] / lTotal;
            mPaint.setColor(ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length]);
            canvas.drawArc(lBounds, lStart, lSweep, true, mPaint);
            // Legend rows are 1.5 text heights apart; the swatch is one text height square, and
            // its label sits to the right with the baseline at the swatch's bottom.
            canvas.drawRect(lSize + lText, i * lText * 1.5f, lSize + lText * 2, i * lText * 1.5f + lText, mPaint);
            mPaint.setColor(Color.BLACK);
            if (i < mLabels.size()) canvas.drawText(mLabels.get(i) + " " + mValues[i], lSize + lText * 2.5f, i * lText * 1.5f + lText, mPaint);
            lStart += lSweep;
        }
    }
}
