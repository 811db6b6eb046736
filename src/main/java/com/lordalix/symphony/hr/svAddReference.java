/*
 * Collects a job reference (name, mobile number, brand, experience, email and current salary) and
 * sends it to a per-year table on the server. onCreate creates the handler and Messenger, then a
 * loader thread posts code 2 so the handler builds six labelled edit rows in the svTable. The
 * update button starts a worker thread that reads the six fields by numeric id and checks the name
 * and the mobile number. It then adds the stored user code and a yyyyMMdd date, and passes columns
 * and values to svMobileServer.addToServer with a mobile= condition. Outcomes appear as status
 * text through the handler.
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
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddReference extends svUITemplateBlank {
    
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Holds the six input rows; it is created in onCreate and filled when the handler runs code 2.
     */
    svTable mStockViewTable;
    svAddReference gUpdateActivity;
    List<String> gHeaderlist = new ArrayList<String>();
    
    
    
    List<String> gModellist = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        // The Messenger wraps the handler created just above, so this order is needed before any
        // thread posts messages.
        mMessenger = new Messenger(gMessageHandler);
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        
        gUpdateActivity = this;
        // startDataupdate reads the fields as ids 102, 105, 108, 111, 114 and 117, three apart, so
        // this base and the row order in handler case 2 must stay matched with those ids.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        String username = null;
        String outlet = null;
        
        // Missing keys come back as "error"; only the type and the code are used by this method.
        SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if (sharedpreferences != null) {
            username = sharedpreferences.getString("type", "error");
            outlet = sharedpreferences.getString("code", "error");
        }
        
        TextView textview = (TextView) findViewById(R.id.TextView01);
        textview.setText("Emp Id  ");
        textview.setVisibility(View.GONE);
        
        // The code field stays hidden but is filled with the stored code.
        EditText txt_code = (EditText) findViewById(R.id.txt_outlet_code);
        txt_code.setText("" + outlet);
        txt_code.setVisibility(View.GONE);
        
        // Users of type SBA (compared ignoring case) cannot focus the hidden code field.
        if (username.compareToIgnoreCase("SBA") == 0) txt_code.setFocusable(false);
        else txt_code.setFocusable(true);
        
        // The loader thread only posts messages; the rows are built when the handler processes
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
            // The rows are requested before the prompt text is shown.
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
        
        // arg1: 1 status text, 2 build the form, 3 set a field's text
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

                        // Row order sets which id startDataupdate reads for each field: name comes
                        // first and current salary comes last.
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Name : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Mobile Number : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Brand : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Experience : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Email : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Current Salary : ", 0xFF000000);
                        mStockViewTable.addEditView("", 0xFF000000);
                        mStockViewTable.addRow();

                        break;
                    case 3:
                        
                        // Case 3 writes the message text into the view with id 114.
                        textview = (TextView) findViewById(114);
                        textview.setText(bundle.getString("message"));
                        break;
                }
                
            }
        };
        
    }
    
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Taps within 2000 ms of the last accepted tap are dropped, so one press sends one
        // reference.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        
        
        // Only the update button starts a submission.
        if (id == R.id.btn_stock_update) startDataupdate();
        
    }
    
    
    protected void startDataupdate() {
        Thread mainthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String created = null;
                    // uin for the reference is the stored user code, or "error" if none is stored.
                    SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    
                    if (sharedpreferences != null) {
                        created = sharedpreferences.getString("code", "error");
                    }

                    List<String> data = new ArrayList<String>();

                    // The stored code goes first so it lines up with the uin column.
                    data.add(created);

                    sendhandlerMessage(1, "Extracting data....");
                    String editxt = ((EditText) findViewById(102)).getText().toString();
                    // Each field's text is added to data before it is checked; if a check fails
                    // the method returns and the partly filled list is discarded.
                    data.add(editxt);
                    // A name needs at least 2 characters.
                    if (editxt.length() < 2) {
                        sendhandlerMessage(1, "Enter Name.");
                        return;
                    }

                    editxt = ((EditText) findViewById(105)).getText().toString();
                    data.add(editxt);
                    // The mobile number needs 10 or more characters, digits only, with an optional
                    // leading +. "0123456789" passes, "012345678" is too short, and "01234 56789"
                    // fails the pattern.
                    if (editxt.length() < 10 || !editxt.matches("\\+?[0-9]+")) {
                        sendhandlerMessage(1, "Enter Mobile No.");
                        return;
                    }
                    // Kept separately because editxt is reused for later fields, and the number is
                    // needed for the server condition.
                    String mobile = editxt;

                    // Brand, experience, email and salary are sent exactly as typed, even when
                    // empty.
                    editxt = ((EditText) findViewById(108)).getText().toString();
                    data.add(editxt);

                    editxt = ((EditText) findViewById(111)).getText().toString();
                    data.add(editxt);

                    editxt = ((EditText) findViewById(114)).getText().toString();
                    data.add(editxt);

                    editxt = ((EditText) findViewById(117)).getText().toString();
                    data.add(editxt);

                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();

                    // Date as yyyyMMdd
                    editxt = year + "";
                    // month arrives as a String and is parsed only to decide whether to add a
                    // leading zero; for month "3" and day 9 the text becomes the year followed by
                    // 0309.
                    if (Integer.parseInt(month) < 10) editxt = editxt + "0" + month;
                    else editxt = editxt + month;
                    if (day < 10) editxt = editxt + "0" + day;
                    else editxt = editxt + day;
                    data.add(editxt);
                    // modifiedtime is sent as "0".
                    data.add("0");

                    // Nine column names, in the same order as the nine values added to data above.
                    List<String> columns = new ArrayList<String>();

                    columns.add("uin");
                    columns.add("name");
                    columns.add("mobile");
                    columns.add("brand");
                    columns.add("experience");
                    columns.add("email");
                    columns.add("salary");
                    columns.add("date");
                    columns.add("modifiedtime");

                    int status = 0;

                    // Each year has its own table: hr_reference_ followed by the year read above.
                    String tablename = "hr_reference_" + year;
                    // Passes mobile= followed by the entered number as the condition string along
                    // with the row; only status 1 is reported as success.
                    status = svMobileServer.addToServer(mMessenger, tablename, "data", "mobile=" + mobile, columns, data);

                    if (status == 1) sendhandlerMessage(1, "Data Updated on server");
                    else sendhandlerMessage(1, "Unable to update");
                }
                catch (Exception ex) {
                    // Any exception, including one raised while reading a field, ends with the
                    // shared failure text.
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
