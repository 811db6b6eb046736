/*
 * Collects a lead record (name, mobile number, experience, current brand, location, in-hand pay,
 * target store and remarks) from a form and posts it to a server as two parallel lists of keys and
 * values. onCreate builds the form and shows the stored employee code as a read-only field. A
 * debounced button click starts startDataupdate, which reads and checks each row on a worker
 * thread, adds the sender's details and a status, and calls svGoogleTokenServer.addToServer.
 * Progress and errors are sent back to gMessageHandler, which shows a status line or a dialog. The
 * click handler and the worker share gIsAdding so that only one upload runs at a time.
 */
package com.lordalix.symphony.hr.leads;

import android.app.ProgressDialog;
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
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svLeadGeneration extends svTemplatizedInputThemed {
    private static final int FILE_SELECT_CODE = 0;


    /*****Application Specific**********************/
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    /**
     * True while an upload is running. The click handler sets it before starting the worker, and
     * the worker sets it back to false on each validation failure, on server failure, on success
     * and in the catch block.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so the anonymous Handler and Runnable can use it as the Context and
     * dialog owner, since inside them this refers to the inner object.
     */
    svLeadGeneration gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Message handler to display data
         */
        createMessageHandler();
        // The handler must exist before it is wrapped here. mMessenger is later passed to
        // svGoogleTokenServer together with this activity.
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        String tEmployee = null;
        if (sharedPref != null) {
            sharedPref.getString("type", "error");
            // A missing key gives the default "error". If no preferences object comes back,
            // tEmployee stays null.
            tEmployee = sharedPref.getString("code", "error");

        }
        ((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");


        EditText outletedittext = (EditText) findViewById(R.id.txt_outlet_code);
        // String concatenation turns a null code into the text "null" rather than throwing. The
        // field is made unfocusable so the code can be seen but not edited.
        outletedittext.setText("" + tEmployee);
        outletedittext.setFocusable(false);


        // startDataupdate reads the inputs by the fixed ids 101, 103, 105 up to 115, in the same
        // order as these eight rows. Adding, removing or reordering a row shifts which field each
        // key is read from.
        addInputRow("EditH", "Name");
        addInputRow("EditNH", "Mobile Number.", 10);
        addInputRow("EditNH", "Experience", 10);
        addInputRow("EditH", "Current Brand");
        addInputRow("EditH", "Location");
        addInputRow("EditNH", "Current In-Hand", 10);
        addInputRow("EditH", "Target Store");
        addInputRow("EditH", "Remarks");


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /*******Create Handler to handle messages from Thread**********/
    private void createMessageHandler() {
        // The no-argument Handler binds to the Looper of the thread that creates it. Because it is
        // created in onCreate, handleMessage runs on the UI thread even when the worker thread
        // posts the message.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // arg1 selects the action: 1 updates the status line and 9999 opens a dialog with
                // the message. Any other value is ignored.
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                        break;


                }
            }
        };
    }

    /********************************************
     * Handles click operations
     ****************************************************/
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Ignores a click that comes less than 2000 ms after the last accepted one. For example, a
        // click at 10,000 ms followed by one at 11,500 ms gives a gap of 1,500, so the second
        // click is dropped. mLastClickTime is only updated for accepted clicks.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;

        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_stock_update:
                // Even after the 2-second window, a second upload is refused while gIsAdding is
                // still true.
                if (gIsAdding) {
                    return;
                }
                gIsAdding = true;


                startDataupdate();


                break;


        }
    }


    /****************
     * Starts uploading the data
     ********************************************************/
    protected void startDataupdate() {
        // The dialog is shown on the calling thread before the worker starts. Each path out of the
        // worker dismisses it.
        final ProgressDialog progressdialog = new ProgressDialog(gUpdateActivity);

        progressdialog.setIndeterminate(true);

        progressdialog.setMessage("Updating....");

        progressdialog.show();


        new Thread(new Runnable() {
            public void run() {

                try {
                    String tString = "";

                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.symphony.app",
                            Context.MODE_PRIVATE);
                    String tUIN = null;
                    String tName = null;
                    String tType = null;
                    List<String> tValues = new ArrayList<String>();
                    List<String> tKeys = new ArrayList<String>();
                    if (sharedPref != null) {
                        tUIN = sharedPref.getString("code", "error");
                        tName = sharedPref.getString("name", "error");
                        sharedPref.getString("apm", "error");
                        tType = sharedPref.getString("internaltype", "error");
                        sharedPref.getString("outletcode", "error");
                    }
                    // Keys and values are matched by index, so this value belongs to the key
                    // "code" added on the next line. With a UIN of E12 and a date-time string D,
                    // the value is "AE12" + D + "A". Every later key must be added together with
                    // exactly one value to keep the two lists aligned.
                    tValues.add("A" + tUIN
                            + svUtilities.getCompleteDateTime() + "A");
                    tKeys.add("code");
                    tKeys.add("uin");
                    tValues.add(tUIN);
                    tKeys.add("name");
                    tValues.add(tName);
                    tKeys.add("date");

                    tValues.add(svUtilities.getCompleteDate());
                    tKeys.add("modifiedtime");
                    tValues.add("0");

                    tKeys.add("currentro");
                    tValues.add("0");


                    // Reports progress before the form fields are read.
                    sendhandlerMessage(1,
                            "Extracting data....");

          /* Name ......*/
                    EditText temp1;
                    // Each field's value is added before it is checked. On a failure the partly
                    // built lists are simply dropped when the method returns. The name needs at
                    // least two characters.
                    temp1 = (EditText) findViewById(101);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("nameoflead");
                    if (tString.length() < 2) {
                        sendhandlerMessage(9999, "Enter Name.");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;
                    }
          /* Mobile No */
                    temp1 = (EditText) findViewById(103);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("mobile");
                    // Only the length is tested, so exactly ten characters are needed. For
                    // example, 98765 (5) and 98765432101 (11) are both rejected.
                    if (tString.length() != 10) {

                        sendhandlerMessage(9999, "Enter Mobile No.");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }

                    //**experience
                    temp1 = (EditText) findViewById(105);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("experience");
                    if (tString.length() < 1) {

                        sendhandlerMessage(9999, "Enter Experience");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }

                    //**Current brand
                    temp1 = (EditText) findViewById(107);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("currentbrand");
                    if (tString.length() < 1) {

                        sendhandlerMessage(9999, "Current Brand");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }

                    //**location
                    temp1 = (EditText) findViewById(109);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("location");
                    if (tString.length() < 1) {

                        sendhandlerMessage(9999, "Enter Location");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }


                    //**Salary
                    temp1 = (EditText) findViewById(111);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("salary");
                    if (tString.length() < 1) {

                        sendhandlerMessage(9999, "Enter Salary");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }

                   /*target store*/
                    temp1 = (EditText) findViewById(113);
                    // Target store is the only field with no check, so an empty value is sent as
                    // is.
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("targetstore");


                     /*******Remarks****/
                    temp1 = (EditText) findViewById(115);
                    tString = "" + temp1.getText().toString();
                    tValues.add(tString);
                    tKeys.add("remarks");
                    if (tString.length() < 1) {

                        sendhandlerMessage(9999, "Remarks");
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;

                    }


                    //**Status
                    if (tType.compareToIgnoreCase("HO") == 0) {
                        tString = "HO Approved";
                    } else {
                        tString = tType + " Approved";
                    }
                    tValues.add(tString);
                    tKeys.add("status");


                    /* Send Data *****************************************************/
                    svGoogleTokenServer tGoogleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // A return value of 1 is treated as success. Any other value shows the
                    // unable-to-update text and re-enables the button.
                    int tStatus = tGoogleServer.addToServer(svServerPaths.APP_LEADGENERATIONURL, "", tKeys, tValues);
                    if (tStatus != 1) {
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        progressdialog.dismiss();
                        return;
                    } else {
                        // On success, two messages are sent in order: this one with code 2, then
                        // the 9999 dialog after the progress dialog is closed.
                        sendhandlerMessage(2, "New Lead Added.Please press back before adding new.");
                    }
                    progressdialog.dismiss();
                    gIsAdding = false;
                    sendhandlerMessage(9999, "Data Updated on server");
                    gIsAdding = false;
                    return;
                } catch (Exception e) {
                    // Any exception on the worker, such as a null field or a null type, ends with
                    // the same failure dialog. The flag is cleared so that another attempt can be
                    // made.
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    progressdialog.dismiss();
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the messenger reference when the activity is destroyed.
        mMessenger = null;
    }
}
