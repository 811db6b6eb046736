/*
 * Shows a stock entry form that lists the models fetched from the server, with one editable
 * quantity per model, and sends the entered figures back as one record keyed by outlet code.
 * Loading runs on a background thread that fills the model list and then asks the message handler
 * to build the table rows on the UI side. Pressing update starts a second thread that reads the
 * rows back in table order and pairs them with keys built from the same model list. Both threads
 * report progress through handler messages carrying a status text.
 */
package com.lordalix.symphony.svDealerOrders;

import android.content.SharedPreferences;
import android.graphics.Color;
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

public class svDealerFixedStock extends svUITemplateBlank {
    /**
     * Model names in row order, shared by the loader, the row builder and the key builder, so all
     * three stay aligned only while this list is unchanged.
     */
    List<String> gModellist = new ArrayList<String>();
    List<String> gHeaderlist = new ArrayList<String>();

    String gFilename;
    String gSheetName;
    int gPosition;

    /**
     * Set when an update starts and cleared in the sending thread's finally block, so a second
     * press is ignored until the current send ends.
     */
    boolean gUpdating;


    svTable mStockViewTable;

    svDealerFixedStock gUpdateActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);


        gUpdateActivity = this;
        gUpdating=false;


        // The table starts with a header row, so the model rows built later follow it.
        mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
        mStockViewTable.createRow();

        mStockViewTable.addView("Model", -1);
        mStockViewTable.addView("Quantity", -1);


        mStockViewTable.addRow();

        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);

        String salescode=null;
        String salestype=null;
        String outlet_code=null;

        if(settings!=null) {
            salescode = settings.getString("code", "error");
            salestype = settings.getString("type", "error");

            outlet_code=settings.getString("outletcode", "error");

        }

        EditText outletcode=(EditText)findViewById(R.id.txt_outlet_code);
        // For the SBA sales type the saved outlet code is filled in and the field is locked; for
        // other types it can be edited.
        if (salestype.compareToIgnoreCase("SBA")==0) {
            outletcode.setText(outlet_code);
            outletcode.setFocusable(false);
        }
        else{
            outletcode.setFocusable(true);
        }

        startPhotLoading();

    }

    private void startPhotLoading()
    {
        //Creating new thread
        Thread bankInitThread = new Thread(new Runnable()
        {
            public void run()
            {

                loadStockData();
            }
        });

        //Starting new thread
        bankInitThread.start();
    }



    /**
     * Runs on the loader thread, so the table itself is built by the handler's case 2 rather than
     * here.
     */
    private void loadStockData()
    {

        try {
            gModellist.clear();
            gHeaderlist.clear();

            int ret=svMobileServer.getDatafromServer(mMessenger,"stockmodels","models","",gHeaderlist,gModellist,"stockmodels.bin", false,"");

            // Any result other than 1 stops loading after a status message, so no rows are built.
            if (ret!=1) {
                sendhandlerMessage(1,"Unable to get bank list.");
                return;
            }
            // Total and Remarks are added after the server models, so they get their own rows and
            // keys like any model.
            gModellist.add("Total");
            gModellist.add("Remarks");
            sendhandlerMessage(1,"Initializing Input Form.");
            //make inputs
            sendhandlerMessage(2,"update");
            sendhandlerMessage(1,"Please enter the stock and press update.");
        } catch (Exception ex)
        {
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle b1 = msg.getData();

                String status;

                // arg1 chooses the action: 1 shows the bundle's message text as status, and 2 adds
                // one row per entry in the model list.
                switch (msg.arg1)
                {
                    case 1:
                        status = b1.getString("message");
                        sendStatusMessage(status);
                        break;

                    case 2:

                        for(int rcount=0;rcount<gModellist.size();rcount++)
                        {
                            mStockViewTable.createRow();
                            String model=gModellist.get(rcount);
                            mStockViewTable.addView(model, -1);


                            // Each row pairs a model label with an edit field that starts at "0".
                            mStockViewTable.addEditView("0", Color.BLACK);
                            mStockViewTable.addRow();


                        }


                        break;


                }
            }
        };
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Presses within 2000 ms of the last accepted press are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {


            case R.id.btn_stock_update:
                if (gUpdating) break;
                gUpdating=true;
                startDataupdate();
                break;


        }
    }

    private void startDataupdate() {
        //Creating new thread
        Thread sendDataThread = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                    final EditText myEditString = (EditText) findViewById(R.id.txt_outlet_code);
                    String outletcode = myEditString.getText().toString();
                    // The five fixed keys below are paired with the five values added after them,
                    // and each key and value is matched by position.
                    int sssid = -1;
                    String bankcode = null;
                    String salescode = null;
                    if (settings != null) {
                        bankcode = settings.getString("apm", "error");
                        salescode = settings.getString("code", "error");
                        sssid = settings.getInt("sssid", -1);
                    }

                    List<String> keylist=new ArrayList<String>();
                    List<String> valuelist=new ArrayList<String>();
                    List<String> outputlist = new ArrayList<String>();

                    keylist.add("uin");
                    keylist.add("outletcode");
                    keylist.add("tl");
                    keylist.add("ffh");
                    keylist.add("entrytime");
                    valuelist.add(""+salescode);
                    valuelist.add(""+outletcode);
                    valuelist.add(""+sssid);
                    valuelist.add(""+bankcode);
                    valuelist.add(svUtilities.getCompleteDate());

                    sendhandlerMessage(1,"Extracting quantity....");
                    // The loop steps by three and reads the label at 104 plus the offset and the
                    // edit field just after it, so offset 0 reads views 104 and 105 and the next
                    // pass reads 107 and 108. It stops when the offset reaches the table's global
                    // ID minus 104.
                    for(int childIndex=0;childIndex<mStockViewTable.getGlobalID()-(103+1);childIndex=childIndex+3)
                    {
                        TextView txt_model=(TextView) findViewById(103+1+childIndex);
                        String model=txt_model.getText().toString();

                        final EditText edt_quantity=(EditText) findViewById(103+1+childIndex+1);
                        String quantity_string=edt_quantity.getText().toString();

                        int quantity=0;
                        // An empty entry is treated as "0" and is sent as 0.
                        if (quantity_string.length()<1) quantity_string="0";
                        try {
                            quantity = Integer.parseInt(quantity_string);
                            valuelist.add(""+quantity);
                        }

                        catch (Exception ex)
                        {
                            // Text that does not parse as an integer is kept only in the Remarks
                            // row. In any model row it is replaced by "0", so "abc" in a model row
                            // is sent as 0.
                            valuelist.add(model.equals("Remarks") ? quantity_string : "0");
                        }
                    }


                    // Keys come from the model list in the same order as the rows were built, so
                    // they line up with the quantities added above. Each key is the name in lower
                    // case with dots and spaces removed, so "A.1 Pro" becomes "a1pro".
                    for(int rcount=0;rcount<gModellist.size();rcount++)
                    {
                        String modelname=gModellist.get(rcount).toLowerCase();
                        modelname=modelname.replace(".","");
                        modelname=modelname.replace(" ","");
                        keylist.add(modelname);
                    }


                    // By default the outlet code is compared as a quoted string, escaped through
                    // quoteValue.
                    String sql = "outletcode=\"" + quoteValue(outletcode) + "\"";
                    // An empty outlet code makes charAt(0) throw, and the catch below reports it
                    // as "Error." followed by the exception text. A code made only of digits, such
                    // as 1234, is written as outletcode=1234.
                    boolean isDigit = Character.isDigit(outletcode.charAt(0)) && isAllDigits(outletcode); // numeric codes are compared unquoted
                    if (isDigit) {
                        sql = "outletcode=" + outletcode;
                    }


                    // Sends the filter with the paired keys and values. A result of 1 is reported
                    // as success and any other result as failure.
                    int ret=svMobileServer.updateInsertDataOnServer(mMessenger,"stockdata_current","data",sql,keylist,valuelist,outputlist);
                    if (ret!=1) {
                        sendhandlerMessage(1,"Unable to update.");
                    }
                    else
                    {
                        sendhandlerMessage(1,"Data Updated on server");
                    }

                    return;
                } catch (Exception ex) {
                    sendhandlerMessage(1, "Error." + ex.getMessage());
                    return;
                } finally {
                    gUpdating=false;
                }
            }
        });

        //Starting new thread
        sendDataThread.start();
    }

    /**
     * Returns true only for a non-empty string whose characters all lie between '0' and '9'.
     */
    private static boolean isAllDigits(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') return false;
        }
        return value.length() > 0;
    }

    /**
     * Backslashes are doubled first so that backslashes and quotes are each doubled once, so a"b
     * becomes a""b and a\b becomes a\\b.
     */
    private static String quoteValue(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\"\"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The messenger created in onCreate is cleared once the activity is destroyed.
        mMessenger = null;
    }

}
