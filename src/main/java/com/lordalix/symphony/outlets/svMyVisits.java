/*
 * Shows one user's outlet visits for a chosen day, either as an HTML table of visit details or as
 * a static map with numbered markers and a list of visits. onCreate builds the message handler and
 * the Messenger around it, reads the user type from shared preferences, and restores the column
 * values and single-map flag from the intent or saved state. loadStockData builds a query from
 * gQuery plus a day or date and a user filter, and fills the shared gHeaderValues and gValues
 * lists through svMobileServer. It then posts message 3 (map) or 2 (table) to the handler, which
 * renders the flat, row-major gValues into a WebView.
 */
package com.lordalix.symphony.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svMyVisits extends svReportCombo {
    /**
     * Comes from the "Columnvalues" extra on first launch and from the saved bundle after
     * recreation.
     */
    String gColumnValues;
    svMyVisits gUpdateActivity;
    protected svHTMLTable mStockViewTable;
    /**
     * When true, a successful load renders the map view (message 3) instead of the table (message
     * 2).
     */
    boolean mbSingleMap;
    /**
     * The user type from preferences; table rendering leaves out the Branch column when it equals
     * "SSS", ignoring case.
     */
    String gAccessType;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it, because mMessenger is passed to
        // svMobileServer so progress can be posted back.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;
        mStockViewTable=new svHTMLTable(gUpdateActivity,R.id.layout_stock_table);
        SharedPreferences pref = getSharedPreferences(
                "com.lordalix.symphony.app", MODE_PRIVATE);
        mbSingleMap=false;
        if(pref!=null){
            String UserType = pref.getString("type", null);
            gAccessType=UserType;
        }

        // A fresh launch reads the intent extras; a recreated activity reads the same keys that
        // onSaveInstanceState wrote.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gColumnValues= extras.getString("Columnvalues");
            mbSingleMap=extras.getBoolean("SingleMap");
        }
        else {
            gColumnValues=savedInstanceState.getString("Columnvalues");
            mbSingleMap=savedInstanceState.getBoolean("SingleMap");
        }
        findViewById(R.id.tableRowButtom).setVisibility(View.INVISIBLE);
    }

    @Override
    protected synchronized void loadStockData() {
        try
        {
            // Clearing first keeps fetched rows from being appended to the previous result.
            gHeaderValues.clear();
            gValues.clear();
            sendhandlerMessage(1, "Reading Data...");
            String day;
            day=gCalDay + "";
            SharedPreferences pref = getSharedPreferences(
                    "com.lordalix.symphony.app", MODE_PRIVATE);
            String query;
            String UserType=null;
            String UserCode = pref.getString("code", "error");
            // With nothing picked in the combo, the user's own code from preferences is used.
            if(gSelectedItem==null){
                gSelectedItem=UserCode;            }
            // Only the text before the first comma is used as the code, e.g. "E12,North" gives
            // "E12".
            String parts []= gSelectedItem.split(",");
            String UserCode2 = parts[0];
            String strdate=svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear);
            if(pref!=null){
                UserType = pref.getString("type", "error");
            }

            // Journey books query by day number followed by "<>N", e.g. day 7 appends "7<>N";
            // other books append the formatted date.
            if(this.gBookname.startsWith("journey")){
                query=this.gQuery+Integer.parseInt(day)+"<>N";

            }

            else{
                // HO users get every record for the date; APM users are filtered by access code;
                // all other types are filtered by uin.
                if(UserType.compareToIgnoreCase("HO")==0)
                {
                    query=this.gQuery+strdate;
                }
                else
                if(UserType.compareToIgnoreCase("APM")==0)
                {
                    query=this.gQuery+strdate+" AND "+"access="+UserCode2;
                }
                else
                {
                    query=this.gQuery+strdate+" AND "+"uin="+UserCode2;
                }
            }
            // Only a return of 1 counts as success; any other value shows the "Unable to get
            // data." dialog.
            if(svMobileServer.getDatafromServer(mMessenger,this.gBookname,this.gSheetName,query,gHeaderValues,gValues,"",false,"") == 1){
                sendhandlerMessage(9999, "Data Extracted..Adding to UI...");
                if(mbSingleMap==true)
                    sendhandlerMessage(3,"update");
                else
                    sendhandlerMessage(2, "update");
            }
            else
            {
                sendhandlerMessage(9999, "Unable to get data.");
            }
        }
        catch(Exception e)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones onCreate reads back.
        savedInstanceState.putBoolean("SingleMap",mbSingleMap);
        savedInstanceState.putString("Columnvalues", gColumnValues);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler(){
        // The handler is created in onCreate, so it runs on that thread's looper and its cases may
        // update views directly.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg){
                Bundle b = msg.getData();
                int msgid;
                msgid=msg.arg1;
                switch(msgid)
                {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    // Builds the table as a header row followed by one row per record, then loads
                    // it into the WebView.
                    case 2:{
                            mStockViewTable.reset();
                            int ro_count, ro_no, no_of_rows;
                            mStockViewTable.createRow();
                           // Journey records show columns 3, 4 and 5. Column 3 (Branch) and its
                           // header are both skipped for SSS users so the headers stay aligned
                           // with the cells.
                           if(gBookname.startsWith("journey")){
                                if (gAccessType.compareToIgnoreCase("SSS") != 0)
                                    mStockViewTable.addHView("Branch",Color.BLACK);
                                mStockViewTable.addHView("Code",Color.BLACK);
                                mStockViewTable.addHView("Outlet",Color.BLACK);
                            }
                            else {
                                mStockViewTable.addHView("Time",Color.BLACK);
                                mStockViewTable.addHView("Outlet",Color.BLACK);
                                mStockViewTable.addHView("Outlet Code",Color.BLACK);
                                mStockViewTable.addHView("Product Knowledge",Color.BLACK);
                                mStockViewTable.addHView("Demo Skills",Color.BLACK);
                                mStockViewTable.addHView("Hygiene",Color.BLACK);
                                mStockViewTable.addHView("Tgt Vs Ach",Color.BLACK);
                                mStockViewTable.addHView("Retailer Promooter",Color.BLACK);
                                mStockViewTable.addHView("Retailer Brand",Color.BLACK);
                                mStockViewTable.addHView("Dealer Remarks",Color.BLACK);
                                mStockViewTable.addHView("Address",Color.BLACK);
                                mStockViewTable.addHView("Location",Color.BLACK);
                                mStockViewTable.addHView("IMEI",Color.BLACK);
                            }

                            mStockViewTable.addRow();
                            // Each record spans gHeaderValues.size() cells, so integer division
                            // gives the record count and drops a trailing partial record. This
                            // step requires at least one header.
                            no_of_rows = gValues.size() / gHeaderValues.size();

                            for (ro_no = 0; ro_no < no_of_rows; ro_no++) {
                                mStockViewTable.createRow();
                                if(gBookname.startsWith("journey")){
                                    if (gAccessType.compareToIgnoreCase("SSS") != 0)
                                        mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(ro_no * gHeaderValues.size() + 3))+" ",Color.BLACK);
                                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(ro_no * gHeaderValues.size() + 4))+" ",Color.BLACK);
                                    mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(ro_no * gHeaderValues.size() + 5))+"  ",Color.BLACK);
                                }
                                else {
                                    // Columns 2 through 14 match the 13 headers above, in order.
                                    // Column 13 is Location and column 14 is IMEI.
                                    for(ro_count=2;ro_count<=14;ro_count++){
                                        if(ro_count==13){
                                            // The location cell holds "lat,lng,accuracy", e.g.
                                            // "12.97,77.59,20" gives 12.97, 77.59 and 20. A cell
                                            // without three parts throws, and the exception is not
                                            // caught here.
                                            String loc[]=gValues.get(ro_no * gHeaderValues.size() + ro_count).split(",");
                                            Double Latitude=Double.parseDouble(loc[0]);
                                            Double longitude=Double.parseDouble(loc[1]);
                                            Integer acc=svUtils.toINT(loc[2]);
                                            mStockViewTable.addLocation(Latitude,longitude,acc);
                                        }
                                        else {
                                            // Cell text is HTML-encoded so markup characters from
                                            // the data cannot break the table.
                                            mStockViewTable
                                                    .addView(TextUtils.htmlEncode(gValues.get(ro_no
                                                            * gHeaderValues.size() + ro_count))+" ", Color.BLACK);
                                        }
                                    }
                                }
                                mStockViewTable.addRow();
                            }
                            mStockViewTable.closetable();

                            // The Base64 form lets WebView.loadData take the markup without
                            // URL-escaping characters such as '#' or '%'.
                            String html = "<html>" + "<body>" + mStockViewTable.getData()
                                    + "</Body></HTML>";
                            String encodedHtml = Base64.encodeToString(html.getBytes(),
                                    Base64.DEFAULT);
                            WebView webview = (WebView) findViewById(R.id.webViewData);
                            webview.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                    }
                        break;
                    // The map view reads three cells per record: column 2 (seconds), column 3
                    // (name) and column 4 ("lat,lng").
                    case 3:{
                            mStockViewTable.reset();
                            int ro_count, ro_no, no_of_rows;
                            no_of_rows = gValues.size() / gHeaderValues.size();
                            String map="";
                            String data="<table border=1 bgcolor=#F80000 style=\"color:white\" cellpadding=5>";
                            // ro_no is the index where the current record starts; it advances by
                            // one record width on each pass.
                            ro_no = 0;
                            for (ro_count = 0; ro_count < no_of_rows; ro_count++) {
                                String loc[]=gValues.get(ro_no + 4).split(",");
                                // %7C is the URL-encoded '|'. The second record at "12.9,77.6"
                                // adds "&markers=color:red%7Clabel:2%7C12.9,77.6".
                                map+="&markers=color:red%7Clabel:"+(ro_count+1)+"%7C"+Double.parseDouble(loc[0])+","
                                        +Double.parseDouble(loc[1]);
                                // Each list entry reads "number---name---time", where the time is
                                // column 2's seconds converted by svUtilities. The numbers match
                                // the marker labels.
                                data+="<tr style=\"background-color:F80000\"><td>"+(ro_count+1)+"---"+TextUtils.htmlEncode(gValues.get(ro_no + 3))
                                        +"---"+svUtilities.ConvertSecondToHHMMString(Integer.parseInt(gValues.get(ro_no + 2)))
                                        +"</td></tr>";
                                ro_no += gHeaderValues.size();
                            }
                            // Zoom and image size are fixed; the marker parameters built in the
                            // loop are appended to the URL.
                            String url = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=320x240&format=jpg"+map+"&sensor=false";
                            url+="&key=YOUR_MAPS_API_KEY";
                            data+="</table>";
                            String html = "<html>" + "<body>"+"Total Visits Marked "+no_of_rows+"<img src=" + url + "></img>"
                                    +data+"</Body></HTML>";
                            String encodedHtml = Base64.encodeToString(html.getBytes(),
                                    Base64.DEFAULT);
                            WebView webview = (WebView) findViewById(R.id.webViewData);
                            webview.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                    }
                        break;

                    case 9999:
                        // Any exception raised while showing the dialog is ignored, so the handler
                        // keeps running.
                        try {
                            svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
                        }catch (Exception ex){}
                        break;
                    // Message 25 triggers the employee list load defined on the base class.
                    case 25: // Get List of employee.
                        loadEmplist();
                        break;

                }

            }
        };

    }

    @Override
    public void onStockMainClick(View v){
        super.onAttachedToWindow();

        // Only the update button reacts. It deletes the "alloutlets.bin" cache file and then
        // restarts loading through the base class.
        if(v.getId() == R.id.btn_stock_update){
            svUtilities.removeCacheFile("alloutlets.bin");
            super.startLoading();
        }
    }
}
