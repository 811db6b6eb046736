/*
 * Runs the attendance-marking screen: onCreate adds an options combo and a remarks field, disables
 * the submit button and starts a background read of the previous day's stored data, which enables
 * the button unless it throws. A button click validates the form, saves the chosen option and
 * remarks to shared preferences, then loadStockData reads them back on a worker thread, maps the
 * option text to a numeric code and sends it through svMobileServer.setAttendancebyUser. Worker
 * threads never touch views themselves; they post numbered messages through sendhandlerMessage,
 * and the handler from createMessageHandler shows text, toggles the button or opens a dialog on
 * the main thread.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAttendanceOptionsBack extends svTemplatizedInputThemed {

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    boolean  gIsAdding;
    /**
     * Last attendance code computed by loadStockData; -1 when the chosen option text matched no
     * known name.
     */
    private int mAttendanceCode;

    /**
     * Holds this activity so the anonymous Runnable and Handler classes can use it as a Context,
     * where a bare this would mean the inner object.
     */
    svAttendanceOptionsBack gUpdateActivity ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger wraps it; mMessenger is later handed to the
        // server call.
        createMessageHandler();
        mMessenger =new Messenger(gMessageHandler);

        gIsAdding=false;
        gUpdateActivity=this;

        TextView lTemp;

        lTemp=(TextView) findViewById(R.id.txtHeader);
        lTemp.setVisibility(View.VISIBLE);
        lTemp.setText("Attendance");

        lTemp=(TextView) findViewById(R.id.TextView01);
        lTemp.setVisibility(View.INVISIBLE);
        lTemp=(TextView) findViewById(R.id.txt_outlet_code);
        lTemp.setVisibility(View.INVISIBLE);

        Button lBtn=(Button) findViewById(R.id.btn_stock_update);
        lBtn.setText("Capture GPS");
        // Stays disabled until checkSalesAndAttenDance posts message 4, so no attendance can be
        // sent before that check ends.
        lBtn.setEnabled(false);

        // startDataupdate later looks up view ids 101 and 103 as the radio group and remarks
        // field.
        addInputRow("ListR", "Attendance Options", R.array.attendanceoptionsmarkout,"Attendance Optionss",svActionBarMenuActivity.svFieldType.COMBOFORCE);
        addInputRow("EditH","Remarks", svActionBarMenuActivity.svFieldType.ANY);


        checkSalesAndAttenDance();

    }

    void checkSalesAndAttenDance()
    {
        // Created and shown on the UI thread, then dismissed from the worker thread on both the
        // success and the exception path.
        final ProgressDialog progressDialog=new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Checking last Day Sales");
        progressDialog.show();

        Thread lTransmitThread = new Thread(new Runnable() {
            public void run() {
                try
                {
                    int lTargetday;
                    int lSalesvalue;

                    // Looks at the day before today: if getDay() returns 15, the key read below is
                    // vattbothdata15 minus one, i.e. vattbothdata14.
                    lTargetday=svUtilities.getDay()-1;

                   SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String lData = lsharedPreferences.getString("vattbothdata" +lTargetday, "error");

                    // A missing key yields the default "error", so split gives a one-element array
                    // and index 0 below still exists.
                    String [] lareadata=lData.split(",");

                    String lCode =lsharedPreferences.getString("type", "error");
                    String lMarkType =lsharedPreferences.getString("MarkType", "error");
                    String lDayMarkType =lsharedPreferences.getString("code", "error");

                    lSalesvalue=svUtils.toINT(lareadata[0]);

                    // Reaching this point always enables the button; the values read above decide
                    // nothing, so only an exception keeps it disabled.
                    progressDialog.dismiss();
                    sendhandlerMessage(4,"Allow Attendance");
                }
                catch(Exception e )
                {
                    progressDialog.dismiss();
                    // Message 1 only shows status text, so the button stays disabled after a
                    // failed check.
                    sendhandlerMessage(1,"Unable to check Sales data." + e.getMessage());
                    return;
                }

            }
        });

        lTransmitThread.start();
    }

    void checkSalesData()
    {

    }

    protected void startDataupdate()
    {
        SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor=lsharedPreferences.edit();

        // autoCheck returns the form's error text; any non-empty result is shown in a dialog and
        // nothing is saved or sent.
        String lErrors=autoCheck();
        if (lErrors.length() > 0) {
            sendhandlerMessage(9999,lErrors);
            return;
        }

        RadioGroup lRadioGroup=(RadioGroup) findViewById(101);
        RadioButton lSelectedRadio=(RadioButton) findViewById(lRadioGroup.getCheckedRadioButtonId());
        // The radio button's label is stored as text, and loadStockData maps that label to a code
        // by comparing it with fixed names.
        lEditor.putString("vattendancetype", lSelectedRadio.getText().toString());
        EditText lEdit=(EditText) findViewById(103);
        lEditor.putString("vattendanceremarks", lEdit.getText().toString());

        // commit writes synchronously, so the values are stored before loadStockData's worker
        // thread reads them back.
        lEditor.commit();
        loadStockData();
        return;
    }

    private void autofill()
    {

        SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

    }

    private void loadStockData()
    {

        final ProgressDialog progressDialog=new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Initializing...");
        progressDialog.show();

        Thread lTransmitThread=new Thread(new Runnable() {
            public void run() {
                   try {

                        SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                        String lCode=null;
                       String loutlet =null;
                        String loutletcode=null;
                        int sssid =-1;
                        String lsssname= null;
                        if(lsharedPreferences !=null)
                       {
                            // The same code value is passed twice to the server call below.
                            lCode = lsharedPreferences.getString("code", "error");

                            loutlet = lsharedPreferences.getString("outletname", "error");
                            loutletcode = lsharedPreferences.getString("outletcode", "error");
                            sssid = lsharedPreferences.getInt("sssid", -1);
                                lsssname = lsharedPreferences.getString("name", "error");

                        }

                       String lattendancetype= lsharedPreferences.getString("vattendancetype","error");
                       String lattendanceremarks=lsharedPreferences.getString("vattendanceremarks","error");

                        SharedPreferences.Editor lEditor=lsharedPreferences.edit();

                       // Map the selected option to its server attendance code
                       int lAttendanceCode=-1;

                       // Case-insensitive match of the saved label, e.g. "present" or "PRESENT"
                       // both give 10 and "Half Day" gives 3; a label matching none of these names
                       // leaves -1, which is still sent.
                       if ( lattendancetype.compareToIgnoreCase("Present") ==0)
                          lAttendanceCode=10;
                       else  if ( lattendancetype.compareToIgnoreCase("Present Without Photo") ==0)
                           lAttendanceCode=11;
                       else  if ( lattendancetype.compareToIgnoreCase("Casual Leave") ==0)
                            lAttendanceCode=5;
                       else  if ( lattendancetype.compareToIgnoreCase("Comp-Off") ==0)
                            lAttendanceCode=21;
                       else  if ( lattendancetype.compareToIgnoreCase("Half Day") ==0) lAttendanceCode=3;
                       else  if ( lattendancetype.compareToIgnoreCase("Weekly Off") ==0) lAttendanceCode=2;
                        else  if ( lattendancetype.compareToIgnoreCase("Training") ==0) lAttendanceCode=13;
                        else  if ( lattendancetype.compareToIgnoreCase("Holiday") ==0) lAttendanceCode=1;
                        else  if ( lattendancetype.compareToIgnoreCase("Market Close") ==0) lAttendanceCode=4;
                             else  if ( lattendancetype.compareToIgnoreCase("Team Meeting") ==0) lAttendanceCode=12;
                        else  if ( lattendancetype.compareToIgnoreCase("Work From Home") ==0) lAttendanceCode=25;
                       else  if ( lattendancetype.compareToIgnoreCase("Sick with Covid") ==0) lAttendanceCode=26;


                        // Kept both on the activity and under vattendancecode in preferences,
                        // committed before the remarks check, so even a rejected attempt updates
                        // the stored code.
                        gUpdateActivity.mAttendanceCode=lAttendanceCode;
                        lEditor.putInt("vattendancecode", gUpdateActivity.mAttendanceCode);

                       lEditor.commit();

                       // Remarks are required for every option except Present (code 10): Casual
                       // Leave with an empty remarks field stops here, before any server call.
                       if ( (lattendanceremarks.length()<1) &&  (lAttendanceCode!=10))
                       {
                           progressDialog.dismiss();
                           sendhandlerMessage(9999,"Please enter details in message.");
                            return;
                       }

                       String lMarkType=lsharedPreferences.getString("MarkType", "error");




                       // A returned status of 1 is treated as success; any other value reports
                       // that attendance was not marked.
                       int lStatus = svMobileServer.setAttendancebyUser(mMessenger, "", lAttendanceCode, lattendanceremarks, gUpdateActivity, null, lCode,lCode,lMarkType,"All");

                       if (lStatus==1) {
                           progressDialog.dismiss();
                           sendhandlerMessage(9999,"Record logged.Thank you.");
                           gIsAdding=false;
                       }
                       else
                       {
                           progressDialog.dismiss();
                           sendhandlerMessage(9999,"Attendance Not Marked.");
                           gIsAdding=false;
                       }
                        }
                    catch(Exception e )
                    {
                        // Any exception thrown in the worker ends here, showing the localized
                        // failure text plus the exception message in a dialog.
                        sendhandlerMessage(9999,getString(R.string.unabletoupdatedata) +  e.getMessage());
                        progressDialog.dismiss();

                    }

                   }
             });

            lTransmitThread.start();

    }

    /**
     * Opens GPS capture, passing the stored MarkType as the TargetView extra, and finishes so Back
     * does not return here.
     */
    protected void showNext() {

        SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

        String lMarkType=lsharedPreferences.getString("MarkType", "error");


        Intent transIntent = new Intent(this, svCaptureGPSData.class);
        transIntent.putExtra("TargetView", lMarkType);
        startActivity(transIntent);
        finish();
    }

    protected void showBack() {

        finish();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler()
    {
        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message aMessage) {

                Button lBtn=null;
                Bundle lMessageData=aMessage.getData();

                // Dispatch by status code: 1 shows status text, 3 disables and 4 enables the
                // submit button, 9999 opens a dialog; any other code is ignored.
                switch(aMessage.arg1) {
                    case 1: {
                        sendStatusMessage(lMessageData.getString("message"));
                        break;
                    }
                    case 3: {
                        lBtn=(Button) findViewById(R.id.btn_stock_update);
                        lBtn.setEnabled(false);
                        break;
                    }
                    case 4: {
                        lBtn=(Button) findViewById(R.id.btn_stock_update);
                        lBtn.setEnabled(true);
                        break;
                    }
                    case 9999: {
                        svUtils.dialogBoxNormal(gUpdateActivity,lMessageData.getString("message"));
                        break;
                    }

                    default:
                }
            }
        };
    }

    public void onStockMainClick(View target) {

        super.onAttachedToWindow();

        int lbtnidentifier = target.getId();

        // Ignore repeated clicks within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // Updated only for accepted clicks: after a click at time 0, a tap at 1500 ms is dropped
        // while one at 2100 ms goes through.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (lbtnidentifier) {
            case R.id.btn_stock_update:
                // Starts validation, saving and the background send in that order.
                startDataupdate();

                break;
            case R.id.btn_back:
                showBack();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy; a worker thread that is still running keeps the Messenger reference
        // it already passed to the server call.
        mMessenger=null;
    }
}
