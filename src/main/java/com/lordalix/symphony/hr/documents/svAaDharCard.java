/*
 * An activity screen that collects the logged-in employee's Aadhar details (name, number, father's
 * name, date of birth and a card photo) and uploads them together with the image. onCreate builds
 * the input rows, shows the stored employee code and wires the photo button. A click on the update
 * button must pass a 2-second debounce and the gIsAdding guard before startDataupdate validates
 * the fields and uploads them on a background thread. The worker reports progress through
 * sendhandlerMessage with the codes 1, 9999 and 9995, which the Handler from createMessageHandler
 * switches on. Each return path in the worker clears gIsAdding and dismisses the progress dialog
 * so the user can submit again.
 */
package com.lordalix.symphony.hr.documents;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svAaDharCard extends svTemplatizedInputThemed {
    /**
     * Set to true just before the worker starts and reset on each of its return paths, so a second
     * submit is ignored while one is in progress.
     */
    boolean gIsAdding;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Self-reference that the anonymous Handler and Runnable use as the Context for dialogs, the
     * progress dialog and the server client.
     */
    svAaDharCard gUpdateActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gImageContext = this;
        createMessageHandler();
        // Must come after createMessageHandler, because the Messenger wraps gMessageHandler and
        // needs a non-null Handler; the server client posts its replies through it.
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (savedInstanceState != null) {

            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;
        // The "code" preference is the employee id shown below; if the preferences object is null,
        // type_code stays null and the field shows "null".
        SharedPreferences loginPreferences1 = this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String type_code = null;
        if (loginPreferences1 != null) {
            loginPreferences1.getString("type", "error");
            type_code = loginPreferences1.getString("code", "error");
        }
        TextView textview = (TextView) findViewById(R.id.TextView01);
        textview.setText("Emp Id  ");
        EditText emailidpwd = (EditText) findViewById(R.id.txt_outlet_code);
        emailidpwd.setText(type_code + "");
        // The field only displays the code; the upload reads "code" from preferences again rather
        // than from this field.
        emailidpwd.setFocusable(false);
        TextView textviewhead = (TextView) findViewById(R.id.txtHeader);
        textviewhead.setText("Aadhar Upload");
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        // startDataupdate reads these rows back by the fixed ids 101, 103, 105, 107 and 111, not
        // by the ids returned here, so adding, removing or reordering rows can break those
        // lookups.
        addInputRow("EditH", "Name");
        addInputRow("EditH", "Aadhar Number");
        addInputRow("EditH", "Father's Name");
        addInputRow("DateF", "Select Date of Birth");
        int ix = addInputRow("ButtonIW", "");
        ImageButton imageButton = ((ImageButton) findViewById(ix));
        // "AADHARCARD" is the same preference key startDataupdate reads to get the path of the
        // chosen image.
        imageButton.setOnClickListener(getOnClickDoSomethingA(ix, "AADHARCARD", ix, gUpdateActivity));


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    private void createMessageHandler() {

        // Created on the main thread during onCreate, so handleMessage runs on the UI thread and
        // can safely show dialogs for messages sent by the worker.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle messageBundle = msg.getData();
                switch (msg.arg1) {

                    // Code 1 updates the status text, 9999 shows a plain dialog, and 9995
                    // (success) calls dialogBox with an extra argument of 2; any other code is
                    // ignored.
                    case 1:
                        sendStatusMessage(messageBundle.getString("message"));
                        break;


                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, messageBundle.getString("message"));
                        break;

                    case 9995:
                        svUtils.dialogBox(gUpdateActivity, messageBundle.getString("message"), 2);
                        break;


                }

            }//end handlemessage
        };

    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Applies to every view routed here. Example: a click accepted at 10,000 ms makes a click
        // at 11,500 ms return (1,500 < 2000), while one at 12,100 ms goes through; mLastClickTime
        // changes only on accepted clicks.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (id == R.id.btn_stock_update) {
            if (gIsAdding)
                return;
            gIsAdding = true;
            startDataupdate();
        }

    }

    protected void startDataupdate() {
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();
        Thread logoutThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    String outletcode, docnumber, temp;

                    List<String> columnName = new ArrayList<String>();
                    List<String> columnvalue = new ArrayList<String>();
                    List<String> strlist = new ArrayList<String>();


                    // Fields are checked in on-screen order, and the first failure shows a dialog
                    // and stops without uploading.
                    sendhandlerMessage(1, "Extracting data....");
                    temp = ((EditText) findViewById(101)).getText().toString();
                    strlist.add(temp);
                    if (temp.length() < 2) {
                        sendhandlerMessage(9999, "Enter Name.");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    temp = ((EditText) findViewById(103)).getText().toString();
                    strlist.add(temp);
                    // Requires at least 12 characters.
                    if (temp.length() < 12) {
                        sendhandlerMessage(9999, "Enter Aadhar No.");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    temp = ((EditText) findViewById(105)).getText().toString();
                    strlist.add(temp);
                    if (temp.length() < 2) {
                        sendhandlerMessage(9999, "Enter Pather's Name");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    temp = ((TextView) findViewById(107)).getText().toString();
                    strlist.add(temp);
                    // The date row still showing its placeholder text means no date was picked.
                    if (temp.compareToIgnoreCase("Select Date of Birth") == 0) {
                        sendhandlerMessage(9999, "Select DOB.");
                        progress.dismiss();
                        gIsAdding = false;
                        return;
                    }
                    // "04-JAN-1982" is 2+1+3+1+4 = 11 characters, so any other length is rejected
                    // before parsing.
                    if (temp.length() != 11) {
                        sendhandlerMessage(9999, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
                        progress.dismiss();
                        gIsAdding = false;
                        return;

                    }

                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");

                    try {
                        // The parse is only a check: temp is overwritten later, and strlist keeps
                        // the original dd-MMM-yyyy text, which is what gets uploaded as aadhardob.
                        Date inputDate = inputFormat.parse(temp);
                        temp = inputDate.toString();
                    } catch (Exception e) {
                        sendhandlerMessage(9999, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
                        progress.dismiss();
                        gIsAdding = false;
                        return;

                    }


                    if (!svUtils.isImageInButton((ImageButton) findViewById(111))) {
                        sendhandlerMessage(9999, "Please select photo of Aadhar Card");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }


                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    temp = "AADHARCARD";
                    // Gets the local path of the chosen image, saved under the key the photo
                    // button was given in onCreate; a value shorter than 4 characters is rejected.
                    temp = sharedPreferences.getString(temp, "error");
                    if (temp.length() < 4) {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    List<String> strlist5 = new ArrayList<String>();
                    List<String> strlist6 = new ArrayList<String>();


                    // New records are sent with modifiedtime "0".
                    String modtime = String.valueOf(0);
                    outletcode = sharedPreferences.getString("code", "error");
                    sharedPreferences.getString("type", "error");
                    // Built as "D" + employee code + the current date-time + "A"; for example,
                    // code E17 gives "DE17" followed by the date-time and then "A".
                    docnumber = "D" + outletcode + svUtilities.getCompleteDateTime() + "A";

                    // columnName and columnvalue are parallel lists, so each name must be added
                    // together with its value to keep the indexes paired.
                    columnName.add("docnumber");
                    columnvalue.add(docnumber);
                    columnName.add("uin");
                    columnvalue.add(outletcode);
                    columnName.add("dateadded");
                    columnvalue.add(svUtilities.getCompleteDate());
                    columnName.add("modifiedtime");
                    columnvalue.add(modtime);


                    columnName.add("doctype");
                    columnvalue.add("AADHAR");
                    columnName.add("aadharname");
                    columnvalue.add(strlist.get(0));

                    columnName.add("aadhar");
                    columnvalue.add(strlist.get(1));

                    columnName.add("fathernameaadhar");
                    columnvalue.add(strlist.get(2));

                    columnName.add("aadhardob");
                    columnvalue.add(strlist.get(3));


                    columnName.add("addedby");
                    columnvalue.add(outletcode);


                    columnName.add("status");
                    columnvalue.add("Pending");


                    // Parallel lists as well: the field name "url" is paired with the local image
                    // path.
                    strlist5.add("url");
                    strlist6.add(temp);

                    final svGoogleTokenServer googleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int returncode = googleServer.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "", strlist6, strlist5, -1, "AADHAR" + outletcode, columnName, columnvalue, false);


                    // Return code 1 means success, 3 means the image is too large, and any other
                    // value is reported as a generic failure.
                    if (returncode == 1)
                        sendhandlerMessage(9995, "Document Added");
                    else if (returncode == 3)
                        sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
                    else
                        sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
                    gIsAdding = false;
                    progress.dismiss();
                    return;

                } catch (Exception e) {
                    // Any exception during validation or upload ends up here, and the same cleanup
                    // as the other exits is run.
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    progress.dismiss();
                    return;

                }

            }
        });

        // Validation and upload run off the UI thread, so the network call does not block the
        // screen while the progress dialog is shown.
        logoutThread.start();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the Messenger that was built in onCreate.
        mMessenger = null;

    }
}
