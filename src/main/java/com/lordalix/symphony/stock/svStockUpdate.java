/*
 * Shows a stock entry form for one outlet and sends the entered quantities to the server. onCreate
 * builds a header row and starts a background thread that fetches the model list. That thread
 * reports back through the message handler, which runs where onCreate created it and adds one
 * label-and-edit-box row per model. Pressing update starts a second thread that reads the boxes
 * back by view id, pairs them with column names and writes one row keyed on the outlet code.
 * gUpdating keeps at most one upload running at a time.
 */
package com.lordalix.symphony.stock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svStockUpdate extends svUITemplateBlank {
    /**
     * Model names from the server plus the fixed Total and Remarks entries; the order here sets
     * both the form's row order and the order of the model columns sent on update.
     */
    List<String> gModellist=new ArrayList<>();
    List<String> gHeaderlist=new ArrayList<>();
    String gFilename;
    svStockUpdate gUpdateActivity;
    String gSheetName;
    int gPosition;
    /**
     * True from the moment an upload is started until its thread finishes, whether it succeeds or
     * fails.
     */
    boolean gUpdating;
    svTable mStockViewTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;
        gUpdating=false;
        mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
        // The header row goes in first, so the model rows built later by the handler come after
        // it.
        mStockViewTable.createRow();
        mStockViewTable.addView("Model",-1);
        mStockViewTable.addView("Quantity",-1);
        mStockViewTable.addRow();
        String code=null,type=null,outletcode=null;
        // A missing key reads as the literal text error rather than null.
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",0);
        if (settings != null) {
            code = settings.getString("code", "error");
            type = settings.getString("type", "error");
            outletcode = settings.getString("outletcode", "error");
        }

        EditText codeedittext = (EditText)findViewById(R.id.txt_outlet_code);
        // For type SBA the stored outlet code is filled in and locked; for any other type the user
        // types it.
        if(type.compareToIgnoreCase("SBA")==0)
        {
            codeedittext.setText(outletcode);
            codeedittext.setFocusable(false); }
        else
        codeedittext.setFocusable(true);
        // Network access happens off the UI thread, and results come back only through the
        // handler.
        startPhotLoading();
    }
    //Start intialization,firstly load data from server....
    private void startPhotLoading()
    {
        Thread tt=new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }});
        tt.start();
    }
    private void loadStockData()
    {
        try {
            gModellist.clear();
            gHeaderlist.clear();
            // Fills both lists from the server; any result other than 1 counts as failure and
            // leaves the form without model rows.
            int uniqueid = svMobileServer.getDatafromServer(mMessenger, "stockmodels", "models", "", gHeaderlist, gModellist, "stockmodels.bin",false,"");
                if (uniqueid != 1) {
                sendhandlerMessage(1,"Unable to get bank list.");
                return;
            }
            // Total and Remarks are added after the server's models, so they get input rows and
            // matching columns like any model.
            gModellist.add("Total");
            gModellist.add("Remarks");
            sendhandlerMessage(1, "Initializing Input Form.");
            // Code 2 makes the handler build the input rows from gModellist on the handler's
            // thread.
            sendhandlerMessage(2,"update");
            sendhandlerMessage(1, "Please enter the stock and press update.");

            }catch(Exception c){sendhandlerMessage(1, "Unable to load data.Poor connectivity.");}
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

       }
    private void createMessageHandler() {
        // Code 1 shows the bundled text as status; code 2 adds one row per model, each with a
        // label and an edit box starting at 0.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        for(int k=0;k<gModellist.size();k++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gModellist.get(k),-1);
                            mStockViewTable.addEditView("0",-16777216);
                            mStockViewTable.addRow();
                        }
                         break;
                }
            }
        };
    }
    public void onStockMainClick(View target) {
        super.onAttachedToWindow();
        int id = target.getId();
        // Clicks within 2000 ms of the previous one are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) { return; }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(id==R.id.btn_stock_update)
        {
            // Presses are ignored while an earlier upload is still running; that upload's finally
            // block clears the flag on every exit, including the early return after a failed
            // update.
            if(gUpdating==true)
            return;
            gUpdating=true;
            startDataupdate();
        }
    }
    private void startDataupdate()
    {
        Thread tt=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app",0);

                    EditText codeedittext = (EditText)findViewById(R.id.txt_outlet_code);
                    String outletcode=codeedittext.getText().toString();
                    String mmcid=null,apm=null;
                    int sssid=-1;
                    if (settings != null) {
                        apm = settings.getString("apm", "error");
                        mmcid = settings.getString("code", "error");
                        sssid=settings.getInt("sssid", -1);
                    }
                    List<String> tablecolumns = new ArrayList<>();
                    List<String> tablevalues = new ArrayList<>();
                    List<String> returndata = new ArrayList<>();
                    // The first five columns are fixed, and their values are added in the same
                    // order just below; the model columns follow them.
                    tablecolumns.add("uin");
                    tablecolumns.add("outletcode");
                    tablecolumns.add("tl");
                    tablecolumns.add("ffh");
                    tablecolumns.add("entrytime");

            tablevalues.add("" + mmcid);
            tablevalues.add("" + outletcode);
            tablevalues.add("" + sssid);
            tablevalues.add(""+apm);
            tablevalues.add(svUtilities.getCompleteDate());
            sendhandlerMessage(1,"Extracting quantity....");
           // Reads the form back by view id. Each model row is taken to use three ids starting at
           // 104, with the label at the first and the edit box at the next, so i=0 reads 104 and
           // 105 and i=3 reads 107 and 108.
           for(int i=0;i<mStockViewTable.getGlobalID()-104;i=i+3)
           {
               TextView tglobaltxtview =(TextView)findViewById(i+104);
               String modelname=tglobaltxtview.getText().toString();
               EditText tquantity = (EditText)findViewById(i+105);
               String quantity = tquantity.getText().toString();
               // An empty box counts as 0.
               if(quantity.length()<1)
                   quantity="0";
               // Numbers are sent as parsed integers; text that does not parse is kept only for
               // the Remarks row and becomes 0 for any other row.
               try {
                   int tt=Integer.parseInt(quantity);
                   tablevalues.add(tt+"");
               }catch(Exception tr){tablevalues.add(modelname.equals("Remarks")?quantity:"0"); }
            }

                   // Column names are the model names lower-cased with dots and spaces removed, so
                   // Model A.1 becomes modela1. They line up with the quantities by position.
                   for (int k = 0; k < gModellist.size(); k++)
                    tablecolumns.add(gModellist.get(k).toLowerCase().replace(".","").replace(" ",""));


                    //check string if numeric or alphabet.
                    String wherestring = "outletcode=\"" + quoteValue(outletcode) + "\"";
                    // An all-digit outlet code goes into the condition unquoted, e.g.
                    // outletcode=1234; anything else stays quoted with backslashes and double
                    // quotes escaped. An empty code throws on charAt, and the catch below reports
                    // it as an error status.
                    boolean ret=Character.isDigit(outletcode.charAt(0)) && outletcode.matches("[0-9]+");
                    if(ret==true)
                    {
                        wherestring="outletcode="+outletcode;
                    }
                    int uniqueid = svMobileServer.updateInsertDataOnServer(mMessenger, "stockdata_current", "data", wherestring,
                            tablecolumns, tablevalues, returndata);
                    if (uniqueid != 1) {
                        sendhandlerMessage(1, "Unable to update.");
                        return;
                    }
                    sendhandlerMessage(1, "Data Updated on server");
                }catch(Exception f){sendhandlerMessage(1,"Error."+f.getMessage());}
                finally{gUpdating=false;}
             }});
        tt.start();
    }
    /**
     * Backslashes are escaped first, so the backslashes added in front of quotes are not doubled
     * again.
     */
    private static String quoteValue(String value)
    {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }
}
