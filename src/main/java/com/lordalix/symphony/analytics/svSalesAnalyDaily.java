/*
 * Shows one month of daily values for a selected entry as an HTML table. callbackBeforeLoad picks
 * the monthly book, sheet and query before the base class loads gValues. customeLoader then draws
 * a UIN row, a header and one row per day of the chosen month, with each cell's form chosen by the
 * sheet name.
 */
package com.lordalix.symphony.analytics;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.Calendar;
import java.util.List;

public class svSalesAnalyDaily extends svReportCombo {

    svSalesAnalyDaily gSalesUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;

        mStockViewTable = new svHTMLTable(gSalesUpdateActivity,
                R.id.layout_stock_table, true);

    }

    // Builds the book name and query before the data is loaded
    @Override
    protected boolean callbackBeforeLoad() {
        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String gOutletCode = settings.getString("outletcode", "error");
        String gUserInternalType = settings.getString("internaltype", "error");
        // The book name is gBookAppend followed by month and year joined by an underscore, so each
        // month reads its own book.
        gBookname = gBookAppend + gCalMonth + "_" + gCalYear;
        gSheetName = "Worksheet";
        gCacheFile = "";

        gQuery = "date=\"" + svUtilities.getFormattedDateDayFront(gCalDay,gCalMonth, gCalYear) + "\"";

        // Dealers filter the day's rows by their outlet code. Any other type replaces the whole
        // query with the UIN taken from the first comma field of gSelectedItem.
        if (gUserInternalType.compareToIgnoreCase("DEALER") == 0) {
            gQuery = gQuery + " AND dealercode=\"" + gOutletCode + "\"";
        } else {
            gQuery = "uin=" + gSelectedItem.split(",")[0];
        }
        return true;
    }

    @Override
    protected void customeLoader() {

        // gValues holds the UIN at index 0 and day n at index n plus 1.
        mStockViewTable.reset();

        mStockViewTable.createRow();
        mStockViewTable.addView("UIN", Color.BLACK);
        mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(0))), Color.BLACK);

        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Day<br>Status", Color.BLACK);
        // With Worksheet set in callbackBeforeLoad, none of the three names match, so the header
        // reads Sales while the rows take the plain value branch below.
        if (gSheetName.contains("links")) {
            mStockViewTable.addHView("Photo", Color.BLACK);
        } else if (gSheetName.contains("time")) {
            mStockViewTable.addHView("Time", Color.BLACK);
        } else if (gSheetName.contains("location")) {
            mStockViewTable.addHView("Location", Color.BLACK);
        } else {
            mStockViewTable.addHView("Sales", Color.BLACK);
        }

        mStockViewTable.addRow();

        String tsData[];
        Double latdata, longdata;

        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so a current day past the target month's end cannot roll the date
        // into the next month. gCalMonth is 1-based, while Calendar months start at 0.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, gCalYear);
        calendar.set(Calendar.MONTH, gCalMonth - 1);
        int numberDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int iLoop = 1; iLoop <= numberDays; iLoop++) {

            try {
                // A day's value may hold comma-separated fields, used as a link or as latitude and
                // longitude.
                tsData = gValues.get(iLoop + 1).toString().split(",");
                mStockViewTable.createRow();

                if (gSheetName.contains("links")) {

                    mStockViewTable.addView(iLoop + "<br>" + "Photo sent",
                            Color.BLACK);
                    String tempURL = tsData[0];
                    // A link with an id parameter is rewritten to a Drive thumbnail URL for that
                    // id.
                    if (tempURL.contains("?id=")) {
                        tempURL = "https://drive.google.com/thumbnail?authuser=0&sz=w240&id="
                                + tempURL.split("\\?id=")[1];
                    }
                    mStockViewTable.addImage(tempURL);

                } else if (gSheetName.contains("time") || gSheetName.equals("Worksheet")) {
                    mStockViewTable.addView(iLoop + "", Color.BLACK);
                    mStockViewTable.addView(TextUtils.htmlEncode(String.valueOf(gValues.get(iLoop + 1))), Color.BLACK);

                } else if (gSheetName.contains("location")) {
                    // Latitude and longitude come from the first two comma fields; non-numeric
                    // text throws into the catch.
                    latdata = Double.parseDouble(tsData[0]);
                    longdata = Double.parseDouble(tsData[1]);

                    mStockViewTable.addView(iLoop + "<br>" + TextUtils.htmlEncode(String.valueOf(gValues.get(iLoop + 1))), Color.BLACK);
                    mStockViewTable.addLocation(latdata, longdata, Color.BLACK);
                }
                mStockViewTable.addRow();
            } catch (Exception excep) {
                // A failure, such as fewer values than days in the month, shows the message and
                // stops, leaving the rows built so far.
                sendhandlerMessage(1, excep.getMessage());
                break;
            }
        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterfaceCSS(gSalesUpdateActivity, true);

    }
}
