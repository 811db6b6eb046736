/*
 * Draws a bar chart straight onto the canvas from what initializeData stores, and initializeData
 * asks for a redraw; onDraw scales every bar against the largest value.
 */
package com.lordalix.symphony.svGraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A bar chart: one bar per value, its label below it, the title on top.
 */
public class svBarChart extends View {
    protected int[] mValues = new int[0];
    protected ArrayList<String> mLabels = new ArrayList<>();
    protected String mTitle = "";
    protected int[] mColors = {Color.rgb(30, 136, 229)};
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public svBarChart(Context context) {
        super(context);
    }

    public svBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeData(int[] values, ArrayList<String> labels, String title, String description) {
        mValues = values;
        mLabels = labels;
        mTitle = title;
        invalidate();
    }

    public void initializeData(int[] values, ArrayList<String> labels, String title, String description, int[] colors) {
        // Colors set here stay for later calls of the shorter overload; value i uses mColors[i %
        // length].
        mColors = colors;
        initializeData(values, labels, title, description);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at 1 keeps the divisor above zero, so all-zero values draw flat bars.
        int lMax = 1;
        for (int lValue : mValues) lMax = Math.max(lMax, lValue);
        float lText = 12 * getResources().getDisplayMetrics().density;
        // Text is 12dp in pixels; two text heights are kept above the bars for the title and
        // values, and one and a half below for the labels.
        float lTop = lText * 2, lBottom = getHeight() - lText * 1.5f;
        float lWidth = getWidth() / (float) Math.max(1, mValues.length);
        mPaint.setTextSize(lText);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
        canvas.drawText(mTitle, getWidth() / 2f, lText, mPaint);
        for (int i = 0; i < mValues.length; i++) {
            // Each bar fills the middle 70% of its slot: with width 300 and 3 values a slot is 100
            // wide and bar 0 runs from 15 to 85.
            float lLeft = i * lWidth + lWidth * 0.15f, lRight = (i + 1) * lWidth - lWidth * 0.15f;
            // Height follows value over maximum: with lTop 24, lBottom 200, value 5 and maximum
            // 10, the top is 200 - 176*5/10 = 112.
            float lBarTop = lBottom - (lBottom - lTop) * mValues[i] / lMax;
            mPaint.setColor(mColors[i % mColors.length]);
            canvas.drawRect(lLeft, lBarTop, lRight, lBottom, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(mValues[i]), (lLeft + lRight) / 2, lBarTop - 2, mPaint);
            if (i < mLabels.size()) canvas.drawText(mLabels.get(i), (lLeft + lRight) / 2, getHeight() - 2, mPaint);
        }
    }
}
