/*
 * Stacks views top to bottom in the layout found under root by layoutID: text headers, horizontal
 * rows of icon buttons, spacers, bar charts and right-aligned text built from stored sales values.
 * Every view placed through add, rows included, takes the next id counting up from firstID. A row
 * is made by createRow, filled by addOptionButton and placed by addRow, and buttons go into
 * whichever row createRow made last.
 */
package com.lordalix.symphony.svContainer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svGraph.svBarChart;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;

/**
 * The tile grid of a tab: headers, rows of icon buttons, charts and text, stacked top to bottom in the
 * layout given by its id. Views made here get ids counting up from the given first id.
 */
public class svGrid2DThemed {
    private final Activity mActivity;
    private final ViewGroup mLayout;
    private LinearLayout mRow;
    private int mNextID;

    public svGrid2DThemed(View root, Activity activity, int firstID, int layoutID) {
        mActivity = activity;
        mLayout = (ViewGroup) root.findViewById(layoutID);
        mNextID = firstID;
    }

    private <T extends View> T add(ViewGroup parent, T view, int height, float weight) {
        view.setId(mNextID++);
        // A positive weight gives width 0, so the weights share the row's width; otherwise the
        // view fills the parent's width. The height is in pixels or WRAP_CONTENT.
        parent.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, height, weight));
        return view;
    }

    public void addTextHeader(String text, int span, svFieldSize size) {
        TextView lHeader = add(mLayout, new TextView(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        lHeader.setText(text);
        // Sizes are in sp: LARGE 22, MEDIUM 18, NORMAL 16, and any other value, null included, 13.
        lHeader.setTextSize(size == svFieldSize.LARGE ? 22 : size == svFieldSize.MEDIUM ? 18 : size == svFieldSize.NORMAL ? 16 : 13);
    }

    public void createRow() {
        mRow = new LinearLayout(mActivity);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void addOptionButton(String text, int icon, int weight, View.OnClickListener listener) {
        // A weight of 0 makes the button take the full row width instead of a share.
        Button lButton = add(mRow, new Button(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        lButton.setText(text);
        // The icon is drawn above the text.
        lButton.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        lButton.setOnClickListener(listener);
    }

    public void addRow() {
        // The row takes its id only when added, so its buttons' ids come before its own.
        add(mLayout, mRow, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public void addBreakLine(int height) {
        // The height is given in dp and turned into pixels, so 10 at density 2.0 becomes 20 px.
        add(mLayout, new View(mActivity), (int) (height * mActivity.getResources().getDisplayMetrics().density), 0);
    }

    /**
     * A bar per label, its value the stored "vsalesdatat" + index of the same position in indexes.
     */
    public void addBarChartAnaly(SharedPreferences prefs, String labels, String indexes, String title, int height, int span,
                                 boolean showValues, boolean showLabels) {
        svBarChart lChart = add(mLayout, new svBarChart(mActivity), height, 0);
        // Values and labels pair by position: labels "North,South" with indexes "3,7" use
        // vsalesdatat3 and vsalesdatat7.
        lChart.initializeData(readValues(prefs, indexes), labels(labels), title, title, ColorTemplate.JOYFUL_COLORS);
    }

    public void addHBarChartAnaly(SharedPreferences prefs, String labels, String indexes, String title, int height, int span,
                                  boolean showValues, boolean showLabels) {
        // Draws the same svBarChart as addBarChartAnaly.
        addBarChartAnaly(prefs, labels, indexes, title, height, span, showValues, showLabels);
    }

    /**
     * One "label: value" line per label, right-aligned, with the values read as addBarChartAnaly reads them.
     */
    public void addRightText(SharedPreferences prefs, String labels, String indexes, int span) {
        int[] lValues = readValues(prefs, indexes);
        ArrayList<String> lLabels = labels(labels);
        StringBuilder lText = new StringBuilder();
        // Lines stop at the shorter of the values and labels, with a newline only between lines.
        for (int i = 0; i < lValues.length && i < lLabels.size(); i++) lText.append(i > 0 ? "\n" : "").append(lLabels.get(i)).append(": ").append(lValues[i]);
        TextView lView = add(mLayout, new TextView(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // END puts the text at the right edge in left-to-right layouts.
        lView.setGravity(Gravity.END);
        lView.setText(lText);
    }

    private static int[] readValues(SharedPreferences prefs, String indexes) {
        String[] lIndexes = indexes.split(",");
        int[] lValues = new int[lIndexes.length];
        // Indexes are trimmed, so "3, 7" works. A missing key is read as "0".
        for (int i = 0; i < lIndexes.length; i++) lValues[i] = svUtils.toINT(prefs.getString("vsalesdatat" + lIndexes[i].trim(), "0"));
        return lValues;
    }

    private static ArrayList<String> labels(String labels) {
        ArrayList<String> lLabels = new ArrayList<>();
        // Labels keep any spaces around the commas, so "A, B" gives " B".
        for (String lLabel : labels.split(",")) lLabels.add(lLabel);
        return lLabels;
    }
}
