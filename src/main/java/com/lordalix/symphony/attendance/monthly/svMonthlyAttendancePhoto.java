/*
 * Shows, for one employee and month, one row per day holding a photo, a time or a map location,
 * chosen by whether gSheetName contains links, time or location. callbackBeforeLoad sets the book
 * name from gBookAppend plus month and year, with a uin filter. customeLoader reads gValues as the
 * UIN at index 0 followed by one cell per day. It renders the table with the shared interface CSS.
 */
package com.lordalix.symphony.attendance.monthly;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.svActivity.svHTMLTable;

import java.util.Calendar;

public class svMonthlyAttendancePhoto extends svReportCombo {
    svMonthlyAttendancePhoto gSalesUpdateActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity=this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table,true);
    }



    @Override
    protected boolean callbackBeforeLoad() {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lCode = prefs.getString("code", "error");
        // With no selection, the stored user code is used, and only the text before the first
        // comma becomes the uin filter.
        if (gSelectedItem == null)
            gSelectedItem = lCode;
        String tmparray[]   = gSelectedItem.split(",");

        String lSelectedCode = tmparray[0];
        // For example, month 3 appends 3_ and the year to gBookAppend.
        gBookname = gBookAppend + gCalMonth + "_" + gCalYear;
        gCacheFile          = "";
        gQuery = ("uin=" + lSelectedCode);
        return true;
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();
        mStockViewTable.addView("UIN", -16777216);
        mStockViewTable.addView(gValues.get(0), -16777216);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Day<br>Status", -16777216);
        // The checks run in the order links, time, location and the first match decides; a name
        // with none of them gets only the Day column header.
        if(gSheetName.contains("links"))
            mStockViewTable.addHView("Photo", -16777216);
        else if(gSheetName.contains("time"))
            mStockViewTable.addHView("Time", -16777216);
        else if(gSheetName.contains("location"))
            mStockViewTable.addHView("Location", -16777216);
        mStockViewTable.addRow();

        Calendar transitionDate=Calendar.getInstance();
        // Month length comes from gCalYear, which matters for February.
        transitionDate.set(Calendar.YEAR, gCalYear);
        transitionDate.set(Calendar.MONTH, gCalMonth-1);
        transitionDate.set(Calendar.DAY_OF_MONTH, 1);

        int totalDays    = transitionDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The cursor starts at 1 and is pre-incremented, so index 1 is never read and a 30-day
        // month reads indices 2..31.
        int lRowCount=1;
        try {
            for (int i = 1; i <= totalDays; i++) {
                // Day i is read from index i+1
                String[] lV = gValues.get(++lRowCount).toString().split(",");
                mStockViewTable.createRow();
                if (gSheetName.contains("links")) {
                    mStockViewTable.addView(i+"<br>Photo sent", -16777216);
                    String lT=lV[0];
                    // A link holding ?id= becomes a Drive thumbnail request 240 pixels wide, built
                    // from the text after ?id=; other links are shown unchanged.
                    if(lT.contains("?id=") ){
                        String lID = lT.split("\\?id=")[1];
                        lT="https://drive.google.com/thumbnail?authuser=0&sz=w240&id="+lID;
                    }
                    mStockViewTable.addImage(lT);
                } else if (gSheetName.contains("time")) {
                    // Time rows show the raw cell text next to the day number.
                    mStockViewTable.addView(i + "", -16777216);
                    mStockViewTable.addView(gValues.get(lRowCount), -16777216);
                } else if (gSheetName.contains("location")) {
                    // Needs "lat,long" in the cell. A day without a numeric value is shown
                    // without a map, and the remaining days still follow.
                    mStockViewTable.addView(i  + "<br>" + gValues.get(lRowCount), -16777216);
                    try {
                        Double latitude = Double.parseDouble(lV[0]);
                        Double longitude = Double.parseDouble(lV[1]);
                        mStockViewTable.addLocation(latitude, longitude, -16777216);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                        mStockViewTable.addView("", -16777216);
                    }
                }
                mStockViewTable.addRow();
            }
        } catch (Exception e) {
            // An exception ends the day loop, but the table is still closed and shown with the
            // rows built so far.
            sendhandlerMessage(1, e.getMessage());

        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);
    }



}
