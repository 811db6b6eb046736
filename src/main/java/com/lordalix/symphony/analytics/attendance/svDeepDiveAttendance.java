/*
 * Shows a drill-down attendance summary. It loads rows using a sheet and query held in shared
 * preferences, then renders one row per manager or person with counts per attendance status, a
 * totals row and a bar chart. Cell taps become further queries. A name tap at level 1 stores a
 * level-2 query and restarts this same activity, which reads it back in onCreate. Taps that reach
 * individual records store their query under currentquery and open svDeepDiveAttendanceAlbum or
 * svNotMarkedAlbum. The first load and every search change both redraw through showLeads.
 */
package com.lordalix.symphony.analytics.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svGraph.svBarChart;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;

public class svDeepDiveAttendance extends svReportsInputTemplate {
    svDeepDiveAttendance mCurrentActivity;

    /**
     * Drill level read from the deeplevel preference, defaulting to 1. It picks the first header
     * label and how taps are handled, and level 3 ignores name taps.
     */
    private int gLevelValue;
    private int gProcessed, gIndex;
    private String gCurrentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = svDeepDiveAttendance.this;
        gProcessed = 0;
        TextView mText = (TextView) findViewById(R.id.txtHeader);
        mText.setVisibility(View.GONE);

        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences mSharedPref = getSharedPreferences(PREFS_NAME, 0);
        String gUserCode = mSharedPref.getString("code", "error");
        gLevelValue = mSharedPref.getInt("deeplevel", 1);

        // The query and sheet come from preferences that processInsideCustom1 writes before
        // restarting this screen, with fixed fallbacks when none are stored.
        gFirstQuery = mSharedPref.getString("deepquery", "Select * where A=100");
        gFirstSheetName = mSharedPref.getString("deepsheet", "HO");

        int iMonth = svUtilities.getMonthNo();
        int iYear = svUtilities.getYear();

        addSearchBox();
        startFirstLoadingQ("attendance_analytics");

    }

    protected void firstLoadCompleted() {
        showLeads("");

    }

    protected void searchTextChanged(String pSearchValue) {
        showLeads(pSearchValue);

    }

    /**
     * Rebuilds the whole HTML table from gFirstValues, a flat list where each record takes
     * gFirstHeaderValues.size() consecutive cells. An empty list returns early and leaves the
     * current page as it was.
     */
    protected void showLeads(String pSearchValue) {
        if (gFirstValues.size() == 0) {
            return;
        }
        mStockHTMLTable.reset();

        mStockHTMLTable.createRow();
        if (gLevelValue == 1) {
            mStockHTMLTable.addHView("Manager", Color.BLACK);
        } else if (gLevelValue == 2) {
            mStockHTMLTable.addHView("Name", Color.BLACK);
        }
        mStockHTMLTable.addHView("Total", Color.BLACK);
        mStockHTMLTable.addHView("NM", Color.BLACK);
        mStockHTMLTable.addHView("P", Color.BLACK);
        mStockHTMLTable.addHView("L", Color.BLACK);
        mStockHTMLTable.addHView("W", Color.BLACK);
        mStockHTMLTable.addHView("H", Color.BLACK);
        mStockHTMLTable.addRow();

        // Record count from the flat list, e.g. 90 cells over 9 header columns gives 10 records.
        int iLoop = gFirstValues.size() / gFirstHeaderValues.size();
        mStockHTMLTable.addRow();
        String tempSearchValue = "";
        int iOffset = 0;
        // Running sums of columns 3 to 8 (Total, NM, P, L, W, H), kept in slots 0 to 5.
        int[] avalue = {0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < iLoop; i++) {
            // 0=>A, 1=>B, 2=>C ...
            tempSearchValue = gFirstValues.get(iOffset + 2);
            // An empty search shows every record; otherwise the name in column 2 must contain the
            // search text, ignoring case.
            if (pSearchValue.length() == 0
                    || tempSearchValue.toUpperCase().contains(
                    pSearchValue.toUpperCase())) {

                mStockHTMLTable.createRow();
                // Each cell carries the record index i, not its filtered position, so the handlers
                // can recompute the first cell as i times the header size. The count cells add a
                // ##code suffix naming their column.
                mStockHTMLTable.addInterfaceLView(TextUtils.htmlEncode(gFirstValues.get(iOffset
                                + 2)), "callCustom1",
                        Integer.toString(i));
                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 3), "callCustom3", i + "##TT");


                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 4), "callCustom3", i + "##NM");

                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 5), "callCustom3", i + "##P");
                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 6), "callCustom3", i + "##L");
                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 7), "callCustom3", i + "##W");
                mStockHTMLTable.addInterfaceLView(gFirstValues.get(iOffset + 8), "callCustom3", i + "##H");
                // Only shown records are summed, so the totals follow the search filter;
                // svUtils.toINT converts each count.
                for (int j = 3; j < 9; j++) {
                    avalue[j - 3] = avalue[j - 3]
                            + svUtils.toINT(gFirstValues.get(iOffset + j));
                }
                // The offset advances in both branches, so record i always starts at i times the
                // header size.
                iOffset += gFirstHeaderValues.size();
                mStockHTMLTable.addRow();
            } else {
                iOffset = iOffset + gFirstHeaderValues.size();
                mStockHTMLTable.addRow();
            }
        }
        mStockHTMLTable.createRow();
        mStockHTMLTable.addView("Total", Color.BLACK);
        for (iOffset = 0; iOffset < 6; iOffset++) {
            mStockHTMLTable.addView(avalue[iOffset] + "", Color.BLACK);
        }
        mStockHTMLTable.addRow();

        // The chart takes avalue from slot 1 on, dropping the Total sum so only the per-status
        // counts are drawn.
        int avalueosh[] = {0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++) {
            avalueosh[i] = avalue[i + 1];

        }

        svBarChart mBarChart = (svBarChart) findViewById(R.id.graphbar);
        mBarChart.setVisibility(View.VISIBLE);
        ArrayList<String> DownloadLabels = new ArrayList<>();
        DownloadLabels.add("NM");
        DownloadLabels.add("P");
        DownloadLabels.add("L");
        DownloadLabels.add("WO");
        DownloadLabels.add("H");

        mBarChart.initializeData(avalueosh, DownloadLabels, "Attendance", "Attendance");

        mStockHTMLTable.closetable();
        // Wraps the table in a full page with the shared table CSS before loading it with the
        // JavaScript interface enabled.
        String message = "<html><head>"
                + svUtils.getCSSForTable()
                + "</head><body>"
                + mStockHTMLTable.getData()
                + "</Body></HTML>";
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, message);
    }


    /**
     * Handles a tap on a name cell. rowIDString is the record index from showLeads, scaled by the
     * header size to the record's first cell; column 1 holds the key for the next query and column
     * 4 the not-marked count.
     */
    protected void processInsideCustom1(String rowIDString) {
        if (gLevelValue == 3) {
            return;
        }
        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        int rowIndex = Integer.parseInt(rowIDString);
        rowIndex = rowIndex * gFirstHeaderValues.size();

        String currentLevelName = gFirstValues.get(rowIndex + 1);
        // Integer.parseInt throws NumberFormatException here if column 4 is not a whole number.
        int notmarked = Integer.parseInt(gFirstValues.get(rowIndex + 4));
        if (gLevelValue == 1) {
            // The key is matched both quoted and bare, so the filter on column A works whether the
            // sheet stores it as text or as a number.
            String tquery = "Select * where (A='" + currentLevelName + "' OR A=" + currentLevelName + ")";

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("deeplevel", 2);
            editor.putString("deepquery", tquery);
            editor.putString("deepsheet", "RO");
            // commit writes synchronously, so the new instance started below reads level 2, this
            // query and the RO sheet in its onCreate.
            editor.commit();

            Intent newActivity = new Intent(svDeepDiveAttendance.this, svDeepDiveAttendance.class);
            startActivity(newActivity);

        } else if (gLevelValue == 2) {
            // A not-marked count of exactly 1 means there is no MarkIn record to show, so only a
            // message is raised.
            if (notmarked == 1) {
                sendhandlerMessage(9999, "Not Marked");
                return;
            }
            // Selects today's MarkIn records for this key, with svUtilities.getDay supplying
            // column D.
            String tquery = "Select * where A=" + currentLevelName + " AND D=" + svUtilities.getDay() +
                    " AND I='MarkIn'";
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("currentquery", tquery);

            editor.commit();
            Intent newActivity = new Intent(svDeepDiveAttendance.this,
                    svDeepDiveAttendanceAlbum.class);
            startActivity(newActivity);

        }

    }


    /**
     * Handles a tap on a count cell; rowIDString looks like 4##P, giving the record index and the
     * column code. At level 2 every code opens the same day's MarkIn records for that person. At
     * level 1 the base query on column B is narrowed by the code before the album opens.
     */
    protected void processInsideCustom3(String rowIDString) {
        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        String[] data = rowIDString.split("##");

        int rowIndex = Integer.parseInt(data[0]);
        rowIndex = rowIndex * gFirstHeaderValues.size();

        String currentLevelName = gFirstValues.get(rowIndex + 1);
        int notmarked = Integer.parseInt(gFirstValues.get(rowIndex + 4));
        String tquery = "Select * ";
        if (gLevelValue == 1) {
            tquery = "Select *  where B=" + currentLevelName + " AND D=" + svUtilities.getDay() +
                    " AND I='MarkIn'";
        } else if (gLevelValue == 2) {

            if (notmarked == 1) {
                sendhandlerMessage(9999, "Not Marked");
                return;
            }
            tquery = "Select * where A=" + currentLevelName + " AND D=" + svUtilities.getDay() +
                    " AND I='MarkIn'";
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("currentquery", tquery);

            editor.commit();
            Intent newActivity = new Intent(svDeepDiveAttendance.this,
                    svDeepDiveAttendanceAlbum.class);
            startActivity(newActivity);
            return;

        }


        // TT leaves the base query unchanged, so Total lists every MarkIn record for the day.
        if (data[1].compareToIgnoreCase("TT") == 0) {

        } else if (data[1].compareToIgnoreCase("NM") == 0) {
            tquery = "Select * where R='Not Marked' AND (I='" + currentLevelName + "' OR I=" + currentLevelName + ")";
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("currentquery", tquery);
            editor.commit();
            Intent newActivity = new Intent(svDeepDiveAttendance.this,
                    svNotMarkedAlbum.class);
            startActivity(newActivity);
            return;
        } else if (data[1].compareToIgnoreCase("P") == 0) {
            tquery += " AND H='Present'";
        } else if (data[1].compareToIgnoreCase("W") == 0) {
            tquery += " AND H='Weekly Off'";
        } else if (data[1].compareToIgnoreCase("L") == 0) {
            // Leave uses contains, so any status text with Leave in it matches.
            tquery += " AND H contains 'Leave'";
        } else if (data[1].compareToIgnoreCase("H") == 0) {
            tquery += " AND H='Holiday'";
        }
        callALbumView(tquery);

    }

    /**
     * Stores the query under currentquery, the key svDeepDiveAttendanceAlbum reads in onCreate,
     * and commits before starting it so the value is already written.
     */
    private void callALbumView(String tquery) {
        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentquery", tquery);
        editor.commit();

        Intent newActivity = new Intent(svDeepDiveAttendance.this,
                svDeepDiveAttendanceAlbum.class);
        startActivity(newActivity);

    }


}
