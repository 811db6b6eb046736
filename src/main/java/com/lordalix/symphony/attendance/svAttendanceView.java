/*
 * Shows one employee's attendance record for a chosen day as an HTML table in a WebView. onCreate
 * fixes the mark type, taken from the launching intent or from saved state after recreation, and
 * hides two layout rows. loadEmpData fills the inherited combo list with employees on a worker
 * thread. startLoading turns the selected combo entry and the calendar date into the inherited
 * query, book and sheet fields, then calls the inherited loadStockData. customeLoader renders the
 * single record in the inherited gValues, and the record's field count decides which location and
 * mark-out rows appear.
 */
package com.lordalix.symphony.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TableRow;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportsComboDate;
import com.lordalix.symphony.servers.svDataGet;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherited fields such as gValues, gSpinComboValues, gSelectedItem and mStockViewTable are
 * written on worker threads and read when the table is rendered.
 */
public class svAttendanceView extends svReportsComboDate {
    /**
     * Filled by svDataGet.getActiveEmployees as a flat list: gValueslist holds all records back to
     * back, each gHeaderlist.size() entries long.
     */
    List<String> gHeaderlist=new ArrayList<String>();
    List<String> gValueslist=new ArrayList<String>();
    int gButtonID;
    /**
     * "MarkOut" in any letter case makes startLoading read the mark-out book; any other value,
     * including the empty default, reads the mark-in book.
     */
    String gMarktype;
    /**
     * Self reference so the anonymous Runnables and the ProgressDialog can reach the activity as a
     * context.
     */
    svAttendanceView gSalesUpdateActivity;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gButtonID         =-1;
        gSalesUpdateActivity=this;
        // On a fresh start the mark type comes from the intent extras; after recreation it comes
        // from what onSaveInstanceState stored. A missing key becomes an empty string in both
        // cases.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null || !extras.containsKey ("MarkType")) { gMarktype    = ""; }
            else {gMarktype=extras.getString("MarkType");}
        } else {
            if (!savedInstanceState.containsKey ("MarkType")) { gMarktype   = "";}
            else {gMarktype   = savedInstanceState.getString ("MarkType");}
        }   
        
        // The bottom row is INVISIBLE, so it keeps its space, while the first row is GONE and
        // takes no space.
        View tableRow = (View) findViewById (R.id.tableRowButtom);  
        tableRow.setVisibility(View.INVISIBLE); 
        tableRow = (TableRow) findViewById (R.id.tableRowFirstRow);
        tableRow.setVisibility(View.GONE);
        
        
    }
    
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same key onCreate reads back, so the mark type survives recreation.
        savedInstanceState.putString("MarkType", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }
    
    protected void loadEmpData() {
        // The server call blocks, so it runs off the UI thread; results reach the screen only
        // through sendhandlerMessage.
        final  Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int lrc=1;
                String lcode=null;
                sendhandlerMessage(1,"Extracting data...") ;
                SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    // "error" is used when no code was saved, and it is still placed in the filter
                    // below.
                    lcode = sharedPreferences.getString("code", "error");
                }
                // Empty first filter plus " or code=<own code>", so the user's own record is also
                // included; a return of 1 means success.
                lrc=svDataGet.getActiveEmployees(gSalesUpdateActivity,mMessenger,gHeaderlist,gValueslist,""," or code="+lcode);
                if(lrc!=1)
                {
                    sendhandlerMessage(1,"Unable to get data.") ;
                    return;
                }
                // Record count is the value count divided by the column count, e.g. 39 values with
                // 13 columns give 3 employees. An empty header list throws ArithmeticException
                // here.
                int totalEmp=gValueslist.size()/gHeaderlist.size();
                String[] lSpinList =new String[totalEmp];
                gSpinComboValues.clear();
                int i=0;
                int k=0;
                for(i=0;i<totalEmp;i++)
                {
                    // Each combo entry is columns 0, 10 and 12 of one record joined by commas, so
                    // records need at least 13 columns; startLoading later keeps only the part
                    // before the first comma.
                    gSpinComboValues.add(gValueslist.get(k) +","+gValueslist.get(k+10)+","+gValueslist.get(k+12));
                    // k advances one whole record, e.g. 0, 13, 26 for 13 columns.
                    k+=gHeaderlist.size(); 
                }
                // Message code 24 is sent only after the combo list is complete.
                sendhandlerMessage(24,"Extracting data...") ;
            }});
        thread.start();    

    }

    protected void startLoading() {
        // The dialog is shown on the calling thread before the worker starts, and the worker
        // dismisses it on both the error path and the normal path.
        final ProgressDialog lProgress=new ProgressDialog(gSalesUpdateActivity);
        lProgress.setIndeterminate(true);
        lProgress.setMessage("Updating....");
        lProgress.show();
        final  Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String lcode =null;
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String ltype =null;
                    String lname =null;
                    if (sharedPreferences != null) {
                        lcode=sharedPreferences.getString("code", "error");
                        ltype=sharedPreferences.getString("type", "error");
                        lname=sharedPreferences.getString("name", "error");
                    }
                    // With nothing selected in the combo, the user's own code from preferences is
                    // used.
                    if(gSelectedItem==null){ gSelectedItem=lcode;}
                    
                    // Element 0 is the code whether the entry is a "code,..." string from
                    // loadEmpData or a bare code without commas.
                    String lspcode[]    =gSelectedItem.split(",");
                    String lusercode    =lspcode[0]; 
                    gQuery="code="+lusercode;
                    // Book name is a day-based prefix from svUtils followed by month, "_" and
                    // year; the sheet is the day number.
                    gBookname=svUtils.getAttendanceBookName(gCalDay)+gCalMonth+"_"+gCalYear;
                    if(gMarktype.compareToIgnoreCase("MarkOut") ==0)
                    {
                    gBookname=svUtils.getAttendanceOutBookName(gCalDay)+gCalMonth+"_"+gCalYear;    
                    } 
                    gSheetName=gCalDay+"";
                    gCacheFile="";
                }catch (Exception e)
                {
                   lProgress.dismiss();sendhandlerMessage(9999,"Error");return;
                }
                // Runs on this worker thread, so the dialog stays up until the load returns.
                loadStockData();
                lProgress.dismiss();
            }    
        });
        
        thread.start();
    }

    /**
     * Builds one label/value row for each field of the single record in gValues, then loads the
     * result into the WebView. Field positions are fixed: 0 code, 1 TL code, 2 mark-in photo link,
     * 3-4 status codes, 5-6 times in seconds, 7-9 messages, 10 name, 11 HOID and 12 outlet. From
     * field 13 on, the layout depends on gValues.size().
     */
    protected void customeLoader() { 
        String[] lvalue= gColumnValues.split(",");    
        int lday    =gCalDay;
        int lmonth  =gCalMonth;
        int lyear   =gCalYear;
        String lfundingvalue="";
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        
        // With the "error" default the marker test below fails, so the re-mark row is skipped.
        if(sharedPreferences != null) {lfundingvalue = sharedPreferences.getString("funding", "error");}
        
        mStockViewTable.clear();  
        // The re-mark row is added only when the funding preference contains the marker, in any
        // letter case; its button calls the "ok" JavaScript bridge registered below.
        if(lfundingvalue.toUpperCase().contains("INTEX"))
        {
            mStockViewTable.createRow();
            mStockViewTable.addView("ESS Marking", Color.BLACK);
            mStockViewTable.addButton("Re-Mark Attendance on ESS.", "onclick=ok.markOnESS()");
            mStockViewTable.addRow();   
        }
        
             
        mStockViewTable.createRow();
        mStockViewTable.addView("Code", Color.BLACK);
        mStockViewTable.addView(gValues.get(0), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("TL Code", Color.BLACK);
        mStockViewTable.addView(gValues.get(1), Color.BLACK);
        mStockViewTable.addRow();
        
        mStockViewTable.createRow(); mStockViewTable.addView("Mark In Photo", Color.BLACK);
        String limage_link  =gValues.get(2);
        // Only links containing "google" show an image. A link with "?id=" is rewritten to a
        // 128-pixel-wide thumbnail URL using the text after the first "?id="; any other value
        // leaves an empty cell.
        if(limage_link.contains("google")){
            
            if(limage_link.contains("?id="))
            { String lfid =limage_link.split("\\?id=")[1];
                limage_link="https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+lfid;}    
            mStockViewTable.addImage(limage_link);    
        }
        else {  mStockViewTable.addView("", Color.BLACK);}
        mStockViewTable.addRow();
        
        mStockViewTable.createRow(); mStockViewTable.addView("Mark In Status", Color.BLACK);
        // Status cells hold integers that svUtils maps to text; a non-numeric value throws
        // NumberFormatException and stops the render.
        mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(3))), Color.BLACK);
        mStockViewTable.addRow();
        
        mStockViewTable.createRow(); mStockViewTable.addView("TL Mark In Status", Color.BLACK);
        mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(4))), Color.BLACK);
        mStockViewTable.addRow();
        
        mStockViewTable.createRow();
        String lmkintime    =gValues.get(5);
        mStockViewTable.addView("Mark In Time", Color.BLACK);
        // Times may arrive as decimals, e.g. "3600.0", which is truncated to 3600 seconds before
        // formatting; plain integers are parsed directly.
        if(lmkintime.contains(".")){
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(lmkintime)), Color.BLACK);    
        }
        else{
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(lmkintime)), Color.BLACK);    
        }
        mStockViewTable.addRow();
        
        mStockViewTable.createRow();
        lmkintime    =gValues.get(6);
        mStockViewTable.addView("TL Mark In Approved Time", Color.BLACK);
        if(lmkintime.contains(".")){
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(lmkintime)), Color.BLACK);    
        }
        else{
            mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(lmkintime)), Color.BLACK);    
        }
        mStockViewTable.addRow();
        
        mStockViewTable.createRow(); mStockViewTable.addView("Mark In Message", Color.BLACK);
        mStockViewTable.addView(gValues.get(7), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow(); mStockViewTable.addView("TL Mark In Message", Color.BLACK);
        mStockViewTable.addView(gValues.get(8), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow(); mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
        mStockViewTable.addView(gValues.get(9), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();     
        mStockViewTable.addView("Name", Color.BLACK);
        mStockViewTable.addView(gValues.get(10), Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();     
        mStockViewTable.addView("HOID", Color.BLACK);
        mStockViewTable.addView(gValues.get(11), Color.BLACK);
        mStockViewTable.addRow();
    
        
        mStockViewTable.createRow(); mStockViewTable.addView("Outlet", Color.BLACK);
        mStockViewTable.addView(gValues.get(12), Color.BLACK);
        mStockViewTable.addRow();
            
        
        
        // The record length selects the location layout. With 17 fields, lat and lon come from
        // fields 13 and 14; with 18, "lat,lon" comes from field 17; with 15, field 13 holds
        // "lat,lon,accuracy[,address...]"; 24 also adds mark-out rows. Any other size shows no
        // location.
        if(gValues.size()==17){
            Double lat=Double.parseDouble(gValues.get(13));
            Double lon=Double.parseDouble(gValues.get(14));
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(gValues.size()==18){
            String latlong[]=new String[2];
            latlong=gValues.get(17).split(",");
            
            Double lat=Double.parseDouble(latlong[0]);
            Double lon=Double.parseDouble(latlong[1]);
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(gValues.size()==15){
            String latlong[]=new String[2];
            latlong=gValues.get(13).split(",");
            
            Double lat=Double.parseDouble(latlong[0]);
            Double lon=Double.parseDouble(latlong[1]);
            // A field 13 with fewer than three comma parts throws here.
            Double acc=Double.parseDouble(latlong[2]);
            
            // Parts after the third are the address, joined again with commas because split broke
            // it apart; e.g. "1,2,5,Main St,City" gives "Main St,City". Newlines become <br> for
            // the HTML.
            if(latlong.length>3)
            {
                String ladd=latlong[3];
                for(int ii=4;ii<latlong.length;ii++)
                {ladd+=","+latlong[ii];}
                mStockViewTable.createRow(); mStockViewTable.addView(getString(R.string.address), Color.BLACK);
                mStockViewTable.addView(ladd.replace("\n","<br>"), Color.BLACK);
                mStockViewTable.addRow();
            }
            
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();
        }
        else if(gValues.size()==24){
            String latlong[]=new String[2];
            latlong=gValues.get(13).split(",");
            Double lat=Double.parseDouble(latlong[0]);
            Double lon=Double.parseDouble(latlong[1]);
            
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();
            
            //Mark Out Details
            mStockViewTable.createRow();mStockViewTable.addView("Mark Out Photo", Color.BLACK);
            String lstmrkoutimage=gValues.get(14);
            // Unlike the mark-in photo, the mark-out link is used as is, without the thumbnail
            // rewrite.
            if(lstmrkoutimage.contains("google")){ mStockViewTable.addImage(lstmrkoutimage);}
            else { mStockViewTable.addView("", Color.BLACK);}
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();mStockViewTable.addView("Mark Out Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(15))), Color.BLACK);
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();mStockViewTable.addView("TL Mark Out Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(16))), Color.BLACK);
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();
            lmkintime    =gValues.get(17);
            mStockViewTable.addView("Mark Out Time", Color.BLACK);
            if(lmkintime.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(lmkintime)), Color.BLACK);    
            }
            else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(lmkintime)), Color.BLACK);    
            }
            mStockViewTable.addRow();
            
            
            mStockViewTable.createRow();
            lmkintime    =gValues.get(18);
            mStockViewTable.addView("TL Mark Out Approved Time", Color.BLACK);
            if(lmkintime.contains(".")){
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(lmkintime)), Color.BLACK);    
            }
            else{
                mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(lmkintime)), Color.BLACK);    
            }
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();mStockViewTable.addView("Mark Out Message", Color.BLACK);
            mStockViewTable.addView(gValues.get(19), Color.BLACK);
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();mStockViewTable.addView("TL Mark Out Message", Color.BLACK);
            mStockViewTable.addView(gValues.get(20), Color.BLACK);
            mStockViewTable.addRow();
            
            mStockViewTable.createRow();mStockViewTable.addView("Admin Mark Out Message", Color.BLACK);
            mStockViewTable.addView(gValues.get(21), Color.BLACK);
            mStockViewTable.addRow();
            
            lstmrkoutimage=gValues.get(22);
            latlong=lstmrkoutimage.split(",");
            lat=Double.parseDouble(latlong[0]);
            lon=Double.parseDouble(latlong[1]);
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark Out", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();
            
        }
        mStockViewTable.closetable();
        // Wraps the table markup in a minimal page. Base64 lets loadData take the markup without
        // percent-escaping characters such as # or %.
        String kdata="<html><body>"+mStockViewTable.getData()+"</Body></HTML>";
        
        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // charset declared in loadData.
        String data1 = Base64.encodeToString(kdata.getBytes(), Base64.DEFAULT);
        WebView kwebView = (WebView)findViewById(R.id.webViewData);
        kwebView.getSettings().setJavaScriptEnabled(true);
        // Registers the "ok" object named in the button's onclick; page script can reach only the
        // @JavascriptInterface methods.
        kwebView.addJavascriptInterface(new Object() {
            @JavascriptInterface 
            public  void markOnESS(){
            }
        }, "ok");
        kwebView.loadData(data1, "text/html; charset=utf-8", "base64");
        sendhandlerMessage(1,"Ready....") ;    
    }
    
    
    
  
    
}
