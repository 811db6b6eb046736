package com.github.mikephil.charting.utils;

/**
 * Stands in for MPAndroidChart's ColorTemplate, which no registry here serves: only the member the app
 * uses, a set of bar colours for svBarChart.
 */
public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA};
}
