/*
 * Shows dealer universe visits for one UIN on one date as an HTML table in a WebView. startLoading
 * runs the fetch on a background thread. It takes the UIN from gSelectedItem, queries the month's
 * workbook by formatted date and UIN, and fills gHeaderValues and gValues. It reports through
 * handler messages: 23 on success, 9999 with text on failure. customeLoader turns those flat lists
 * into rows. In each row, column 10 becomes a nested model/price/quantity table and column 15
 * becomes a location cell, and the page is loaded into the WebView base64-encoded.
 */
package com.lordalix.symphony.dealeruniverse;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svUniverseVisits extends svReportCombo {

    /**
     * Holds this activity so the background runnable and the nested tables can use it as their
     * context.
     */
    svUniverseVisits gUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        gUpdateActivity = this;


        mStockViewTable   = new svHTMLTable(this, R.id.layout_stock_table, true);

    }

    @Override
    protected void startLoading()
    {

        // The dialog is shown on the calling thread before the worker starts. Every exit of the
        // worker dismisses it: success, each failure code and the exception path.
        final ProgressDialog pDialog = new ProgressDialog(gUpdateActivity);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Connecting to Server..");
        pDialog.show();
        new Thread(new Runnable() {
            public void run() {

                try {
                    // Clearing both lists first keeps an earlier result from mixing with this
                    // fetch, since the server call fills them.
                    gHeaderValues.clear();
                    gValues.clear();

                    // The UIN is the part before the first comma. For example, "U123,Some Dealer"
                    // gives "U123", and a value with no comma is used whole.
                    String pat[] = (gSelectedItem.split(","));
                    String uin = pat[0];




                    String append=svUtilities.getFormattedDate(gCalDay,gCalMonth,gCalYear);

                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String date = append;

                    String query ="date="+date+" AND uin="+uin;

                    // There is one workbook per month, named dealer_universe_ followed by the
                    // month and year numbers.
                    gBookname = "dealer_universe_" +gCalMonth+"_"+gCalYear;
                    gSheetName = "data";

                    String uri = "";
                    int ret = svMobileServer.getDatafromServer(mMessenger,gBookname, gSheetName, query,gHeaderValues, gValues, uri, false,"");
                    // Return codes: 1 means data was loaded, 2 no data, 0 no connection, and any
                    // other value a failed fetch. Each failure sends a 9999 message with its own
                    // text.
                    if (ret != 1) {

                        if (ret == 2)
                        {
                            sendhandlerMessage(9999, "No Data Found.");
                        }

                        else if (ret == 0)
                        {

                            sendhandlerMessage(9999, "Could Not Connect.");

                        }
                        else
                        {
                            sendhandlerMessage(9999, "Unable to Fetch Data.");

                        }

                        pDialog.dismiss();

                        return;
                    }
                    else
                    {
                        sendhandlerMessage(23, "update");
                    }


                    pDialog.dismiss();

                }
                catch ( java.lang.Exception e)
                {

                    pDialog.dismiss();
                    // Any exception in the worker, including a null selection, ends up here with a
                    // generic connectivity message.
                    sendhandlerMessage(9999, "Unable to load data.Poor connectivity.");

                }

            }
        }).start();
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }





    @Override
    protected void customeLoader()
    {

        String tempData;

        // The header row is always written first, even when no data has been loaded.
        mStockViewTable.reset();

        mStockViewTable.createRow();


        mStockViewTable.addHView("UIN", Color.BLACK);
        mStockViewTable.addHView("Date", Color.BLACK);
        mStockViewTable.addHView("Time", Color.BLACK);
        mStockViewTable.addHView("KRO", Color.BLACK);
        mStockViewTable.addHView("New/Existing", Color.BLACK);
        mStockViewTable.addHView("Distributor", Color.BLACK);
        mStockViewTable.addHView("Linked", Color.BLACK);
        mStockViewTable.addHView("Dealer Code", Color.BLACK);
        mStockViewTable.addHView("Dealer Name", Color.BLACK);
        mStockViewTable.addHView("Owner Name", Color.BLACK);
        mStockViewTable.addHView("Mobile", Color.BLACK);
        mStockViewTable.addHView("Manual Address", Color.BLACK);
        mStockViewTable.addHView("Potential", Color.BLACK);
        mStockViewTable.addHView("ASP SP", Color.BLACK);
        mStockViewTable.addHView("ASP FP", Color.BLACK);
        mStockViewTable.addHView("Dealer Photo", Color.BLACK);
        mStockViewTable.addHView("Intex ASP SP", Color.BLACK);
        mStockViewTable.addHView("Intex ASP FP", Color.BLACK);
        mStockViewTable.addHView("IMEI", Color.BLACK);
        mStockViewTable.addHView("Location", Color.BLACK);



        mStockViewTable.addRow();

        // With no headers the method returns before building the page, so the WebView keeps
        // whatever it showed before.
        if (gHeaderValues.size() == 0)
        {
            return;
        }


        // Rows are stored one after another in gValues, with gHeaderValues.size() entries each.
        // For example, 60 values with 20 headers gives 3 rows.
        int numRows = gValues.size()/gHeaderValues.size();
        int startIndex = 0;
        for (int i = 0; i < numRows; i++) {



            mStockViewTable.createRow();

            // Columns 2 through 18 give 17 cells per row, so each stored row needs at least 19
            // entries.
            for (int j = 2; j <= 18; j++) {
                if (j==10) {

                    String tmp = gValues.get(startIndex+j);

                    // A null or empty stock column adds an empty cell for this row.
                    if (tmp==null || tmp.length()<=0) {
                        mStockViewTable.addView(" ", Color.BLACK);
                        continue;
                    }
                    // Nested table of model, price and quantity entries
                    svHTMLTable stockViewTable = new   svHTMLTable( gUpdateActivity,  R.id.layout_stock_table, true);
                    stockViewTable.reset();
                    stockViewTable.createRow();

                    stockViewTable.addView("Model",Color.BLACK);
                    stockViewTable.addView("Price",Color.BLACK);
                    stockViewTable.addView("Quantity",Color.BLACK);

                    stockViewTable.addRow();

                    // Each line of the stock column is split on "--" into groups of four. The
                    // first entry of a group is skipped and the next three become model, price and
                    // quantity. For example, "x--M1--999--2" gives M1, 999, 2. Lines under 5
                    // characters and any incomplete trailing group are ignored.
                    String []data = gValues.get(startIndex+j).split("\n");

                    for (int l = 0; l < data.length; l++) {
                        if (data[l].length()<5) {
                            continue;
                        }


                        String []lData = data[l].split("--");

                        for (int k = 0; k + 3 < lData.length; k += 4) {
                            stockViewTable.addView(TextUtils.htmlEncode(lData[k + 1]), Color.BLACK);
                            stockViewTable.addView(TextUtils.htmlEncode(lData[k + 2]), Color.BLACK);
                            stockViewTable.addView(TextUtils.htmlEncode(lData[k + 3]), Color.BLACK);

                            stockViewTable.addRow();
                        }
                    }

                    stockViewTable.closetable();

                    tempData = stockViewTable.getData();

                    // The nested table's HTML goes into the cell unencoded so it renders as a
                    // table. The parts inside it were already encoded.
                    mStockViewTable.addView(tempData, Color.BLACK);




                    continue;

                }

                if (j==15) {

                    // The location column must hold at least three comma-separated numbers. Fewer
                    // parts or a non-numeric part gives a blank cell instead.
                    String []StrCords =gValues.get(startIndex+j).split(",");

                    try {
                    Double gLatitude = Double.parseDouble(StrCords[0]);
                    Double gLongitude = Double.parseDouble(StrCords[1]);
                    Double gLocAccuracy = Double.parseDouble(StrCords[2]);

                    mStockViewTable.addLocation(gLatitude, gLongitude, Color.BLACK);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        mStockViewTable.addView(" ", Color.BLACK);
                    }

                    continue;

                }

                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(startIndex + j) + " "), Color.BLACK);

            }
            // Advances by the header count rather than by the cells written, so each row starts at
            // its own first column.
            startIndex += gHeaderValues.size();
            mStockViewTable.addRow();

        }

        mStockViewTable.closetable();

        tempData = "<html><head>"+ svUtils.getCSSForTable()+"</head>"+"<body>"+mStockViewTable.getData()+"</Body></HTML>";
        // Base64 content with the "base64" encoding flag lets characters such as # and % in the
        // HTML load without URL escaping.
        final String encodedhtml = Base64.encodeToString(tempData.getBytes(),Base64.DEFAULT);
        WebView webView = (WebView) findViewById(R.id.webViewData);
        webView.loadData(encodedhtml, "text/html; charset=utf-8", "base64");

    }


}
