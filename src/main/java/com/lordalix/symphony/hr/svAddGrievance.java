/*
 * Shows a small grievance form and sends the completed grievance to the server as one row.
 * onCreate creates the message handler and Messenger, then starts a worker thread that posts arg1
 * code 2 so the handler lays out a Type combo box and a Details field in the svTable. Pressing the
 * update button starts a second worker thread. That thread reads the two widgets by numeric id and
 * checks the details length. It then combines them with values from the app's shared preferences
 * and dates from svUtilities, and passes the row to svMobileServer.addToServer. Results come back
 * through the same handler as status text or a dialog.
 */
package com.lordalix.symphony.hr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddGrievance extends svUITemplateBlank {
    
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Holds the form rows inside R.id.layout_stock_table; it is created in onCreate and filled
     * when the handler runs code 2.
     */
    svTable mStockViewTable;
    svAddGrievance gUpdateActivity;
    List<String> gHeaderlist = new ArrayList<>();
    
    
    
    List<String> gModellist = new ArrayList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        // The handler has to exist before the Messenger wraps it, and both have to exist before
        // the loader thread starts posting messages.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        
        gUpdateActivity = this;
        // startDataupdate reads the form through ids 102 and 105, so change this base value and
        // the row order in handler case 2 together with those ids.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        String username = null;
        String outlet = null;
        
        // Reads the user's type and code; a key that was never stored comes back as "error".
        SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if (sharedpreferences != null) {
            username = sharedpreferences.getString("type", "error");
            outlet = sharedpreferences.getString("code", "error");
        }
        
        // The employee label and the code field from the layout are hidden, but the code field is
        // still filled with the stored code.
        TextView textview = findViewById(R.id.TextView01);
        textview.setText("Emp Id  ");
        textview.setVisibility(View.GONE);
        
        EditText txt_code = findViewById(R.id.txt_outlet_code);
        txt_code.setText("" + outlet);
        txt_code.setVisibility(View.GONE);
        
        // Users of type SBA (compared ignoring case) cannot focus the hidden code field; all other
        // users can.
        if (username.compareToIgnoreCase("SBA") == 0) txt_code.setFocusable(false);
        else txt_code.setFocusable(true);
        
        // The thread only posts handler messages, so the form appears when the handler processes
        // code 2.
        startPhotLoading();
    }
    
    private void startPhotLoading() {
        Thread mainthread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
                
            }
        });
        
        mainthread.start();
    }
    
    private void loadStockData() {
        try {
            // Code 2 is posted before the prompt so the rows exist before the instruction text is
            // shown.
            sendhandlerMessage(2, "");
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch (Exception ex) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    private void createMessageHandler() {
        
        // arg1: 1 status text, 2 build the form, 3 set a field's text, 4 show a dialog
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 2:
                        TextView textview = null;
                        // Labels for the Type combo box; the selected label is sent unchanged as
                        // the type column.
                        String [] data={"Supervisory Issue","Disciplinary Issue","Salary Related Issue","Incentive Related Issue","Others"};
                        // Each row is createRow, then a label and an input, then addRow; the combo
                        // box and the edit field here are the widgets read back by id on submit.
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Type : ", 0xFF000000);
                        mStockViewTable.addComboBox(data,0xFFFFFFFF);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Details : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();
                        break;
                    case 3:
                        
                        textview = findViewById(114);
                        textview.setText(bundle.getString("message"));
                        break;
                    case 4:

                        // Case 4 shows the success notice in a dialog built by svUtils.
                        svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                        break;
                }
                
            }
        };
        
    }
    
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Taps within 2000 ms of the last accepted tap are ignored, so a quick double tap sends
        // one grievance instead of two.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        
        
        // Only the update button starts a submission; any other view routed to this method does
        // nothing.
        if (id == R.id.btn_stock_update) startDataupdate();
        
    }
    
    
    protected void startDataupdate() {
        Thread mainthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendhandlerMessage(1, "Extracting data....");
                    
                    // Reads the chosen grievance type from the combo box at id 102.
                    String type = ((Spinner) findViewById(102)).getSelectedItem().toString();

                    String message = ((EditText) findViewById(105)).getText().toString();
                    // Details shorter than 10 characters stop the submission with a prompt; for
                    // example "late pay" (8 characters) is rejected, while "salary late" (11)
                    // continues.
                    if (message.length() < 10) {
                        sendhandlerMessage(1, "Enter Details.");
                        return;
                    }


                    String name = null, empid = null, apm = null, outletname = null;
                    int sssid = 0;
                    // Fills the identity values; a string key that was never stored comes back as
                    // "error", and sssid comes back as -1.
                    SharedPreferences sharedpreferences = gUpdateActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

                    if (sharedpreferences != null) {
                        name = sharedpreferences.getString("name", "error");
                        empid = sharedpreferences.getString("code", "error");
                        apm = sharedpreferences.getString("apm", "error");
                        sssid = sharedpreferences.getInt("sssid", -1);
                        outletname = sharedpreferences.getString("internaltype", "error");
                    }

                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();

                    // Columns and values are paired by position, so each data.add below must stay
                    // in the same order as its column name; both lists hold ten entries.
                    List<String> column = new ArrayList<String>();
                    List<String> data = new ArrayList<String>();

                    column.add("uin");
                    column.add("tl");
                    column.add("ffh");
                    column.add("type");
                    column.add("message");
                    column.add("date");
                    column.add("status");
                    column.add("history");
                    column.add("uniquecode");
                    column.add("modifiedtime");

                    // uin takes the stored code, tl takes the sssid number as text, and ffh takes
                    // the stored apm value.
                    data.add(empid);
                    data.add(sssid + "");
                    data.add(apm);
                    data.add(type);
                    data.add(message);
                    data.add(svUtilities.getCompleteDate());
                    // status starts as the stored internaltype followed by " Forwarded".
                    data.add(outletname + " Forwarded");
                    // history records the day, month and year from svUtilities and the stored
                    // name.
                    data.add("Added on " + day + "/" + month + "/" + year + " by " + name);
                    // uniquecode places the stored code and svUtilities.getCompleteDateTime()
                    // between two A characters, so two grievances from one user differ only by
                    // their time text.
                    data.add("A" + empid + svUtilities.getCompleteDateTime() + "A");
                    data.add("0");
                    // Each year has its own table: grievance_ followed by the current year from
                    // svUtilities.
                    String tablename = "grievance_" + svUtilities.getYear();

                    int status = 0;

                    // An empty string goes where svAddReference passes a mobile= condition; only a
                    // return of 1 counts as added.
                    status = svMobileServer.addToServer(mMessenger, tablename, "data", "", column, data);

                    if (status == 1) {
                        // Code 4 shows a dialog telling the user to go back before adding another
                        // entry, then code 1 updates the status line.
                        sendhandlerMessage(4, "Feedback Added.Please press back before adding new.");
                        sendhandlerMessage(1, "Feedback Added");
                    } else sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                }
                catch (Exception ex) {
                    // An exception while reading the form or sending the row ends with the same
                    // failure text as a status other than 1.
                    sendhandlerMessage(1, getString(R.string.unabletoupdatedata));
                }
            }
        });
        
        mainthread.start();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger reference once the activity is destroyed.
        mMessenger = null;
    }
    
    
}
