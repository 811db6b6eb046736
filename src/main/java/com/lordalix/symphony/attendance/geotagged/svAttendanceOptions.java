/*
 * Runs a geotagged attendance screen: it builds input rows for attendance type, selfie, remarks,
 * GPS time/accuracy, address and map, then waits for a fresh GPS fix before enabling the Mark
 * button. Pressing Mark validates the form, saves type and remarks to the
 * "com.lordalix.symphony.app" preferences, and hands off to a worker thread. That thread converts
 * the type to a numeric code, checks with svMobileServer and submits the attendance. Worker
 * threads never touch views; they report through sendhandlerMessage, and the Handler built in
 * createMessageHandler turns each message code into a dialog or a button change on the UI thread.
 * A separate path, processFinalAttendance, sends two server updates in parallel and joins them
 * through a shared bitmask.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svTemplatizedInputThemedGPS;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svAttendanceOptions extends svTemplatizedInputThemedGPS {
    /**
     * View IDs returned by addInputRow, used later to find the rows again; mAttendanceCode is
     * written from the loadStockData worker thread.
     */
    private int gWorkingFrom, gAttendanceType, gAttendanceRemarks, gButtonMap, mAttendanceCode;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    boolean gIsAdding;
    /**
     * Self reference used as the Context and owner from anonymous Runnables and the Handler, where
     * plain this would mean the inner object.
     */
    svAttendanceOptions gUpdateActivity;
    /**
     * Bitmask joining the two processFinalAttendance threads: 0x02 and 0x04 mark their successes,
     * 0x01 and 0x08 their failures; read and written only under a lock on this activity.
     */
    private int gLoadValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        createMessageHandler();
        // The Messenger wraps the same handler, so messages from the server calls that receive
        // mMessenger arrive in createMessageHandler's switch.
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
        String lMarkType = preferences.getString("MarkType", "error");
        bSmallSizePhoto = true;
        gUpdateActivity = this;
        // Each location check returns before any rows are added, so a failing check leaves only
        // the dialog and a screen with no input rows.
        if (getGPSEnabled() == false) {
            svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
            return;
        }

        if (getNWGPSEnabled() == false) {
            svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location" +
                    " and change your settings.", 2);
            return;
        }
        TableRow t = findViewById(R.id.tablerowcontrols);
        t.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Attendance");
        ((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Mark");
        ((Button) findViewById(R.id.btn_stock_update)).setEnabled(false);
        // MarkType decides which option array fills the radio group: a case-insensitive "MarkIn"
        // gets the mark-in list, and any other value, including the "error" default, gets the
        // mark-out list.
        if (lMarkType.compareToIgnoreCase("MarkIn") == 0) {
            gAttendanceType = addInputRow("ListR", "Attendance Options", R.array.attendanceoptionsmarkin,
                    "Attendance Optionss", svFieldType.COMBOFORCE, 6);
        } else {
            gAttendanceType = addInputRow("ListR", "Attendance Options", R.array.attendanceoptionsmarkout,
                    "Attendance Optionss", svFieldType.COMBOFORCE, 6);
        }

        int l = addInputRow("Label", "Selfie Pic", -1, "", svFieldType.ANY, 4);

        gLabelDataMapping.add(new svFieldMapper(l, "image", "Label"));

        // The image button's row ID is mapped to the "image" key, the same key checkImages is
        // given in startDataupdate.
        int j = addInputRow("ButtonIW", "image", -1, "Selfie Pic", svFieldType.IMAGEBUTTON,
                6, gUpdateActivity);
        gDataMapping.add(new svFieldMapper(j, "image", "Internal"));

        gAttendanceRemarks = addInputRow("EditH", "Remarks", -1, "", svFieldType.ANY, 6);

        mResAccuracy = addInputRow("EditREditR", "GPS Time" + "##" + "Accuracy", -1, "", svFieldType.ANY, 6);
        // The GPS time field is taken as the ID one below the one returned for the paired
        // "EditREditR" row. textChangeCallback then watches it to decide when Mark may be enabled.
        mResGPSTime = mResAccuracy - 1;
        registerTextChange(mResGPSTime);
        mResIDAddress = addInputRow("EditH", getString(R.string.address), -1, "", svFieldType.ANY, 6);
        gButtonMap = addInputRow("ButtonC", "View Address On Map", -1, "Change Password", svFieldType.ANY, 6);
        // The map button stays hidden until handler case 4 reveals it, together with enabling
        // Mark.
        findViewById(gButtonMap).setVisibility(View.INVISIBLE);
        mResIDMAP = addInputRow("WebView", "Remarks", -1, "", svFieldType.ANY, 6);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        // Clears the stored "image" value so this screen starts with no selfie recorded under the
        // key the image button maps to.
        editor.putString("image", "");
        editor.commit();
        bAllowGallery = false;
        autorunCode();
    }

    @Override
    protected void buttonClickedCallback(int aID) {
        // Only the map button is handled here. It builds a Google Maps query from the latitude and
        // longitude stored in preferences. If either is missing, the literal "error" goes into the
        // query.
        if (aID == gButtonMap) {
            String str, latitudel, longitudel;
            SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
            latitudel = preferences.getString("latitude", "error");
            longitudel = preferences.getString("longitude", "error");
            str = "http://maps.google.co.in/?q=" + latitudel + "," + longitudel;

            Intent mapLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            startActivity(mapLaunch);
        }
    }

    public void autorunCode() {
        // Both Runnables run on the thread that created the Handlers, the UI thread when called
        // from onCreate. Location updates start after 1 s, and refreshGPS follows 2 s later, once
        // updates have had time to begin.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGPS();
            }
        }, 3000);
    }

    void checkSalesAndAttenDance() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Checking last Day Sales");
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Reads the stored entry for the previous day and parses its first
                    // comma-separated field. If any step throws, message 1 reports the failure
                    // instead of message 4, which enables Mark.
                    int lLoginDay = svUtilities.getDay() - 1;
                    SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
                    String lDateString = preferences.getString("vattbothdata" + lLoginDay, "error");
                    String[] split = lDateString.split(",");
                    String lUI = preferences.getString("type", "error");
                    String lMarkType = preferences.getString("MarkType", "error");
                    String lcode = preferences.getString("code", "error");
                    int lDate = svUtils.toINT(split[0]);
                    progressDialog.dismiss();
                    sendhandlerMessage(4, "Allow Attendance");
                } catch (Exception e) {
                    progressDialog.dismiss();
                    sendhandlerMessage(1, "Unable to check Sales data." + e.getMessage());
                }
            }
        }).start();
    }


    @Override
    protected void startDataupdate() {
        String lDescription;
        SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // autoCheck returns an empty string when the form passes and an error text otherwise; the
        // text is shown with message 9999.
        lDescription = autoCheck();
        if (lDescription.length() > 0) {
            sendhandlerMessage(9999, lDescription);
            return;
        }
        RadioGroup radioType = findViewById(gAttendanceType);
        // The checked radio button's label text, not its ID, is what is stored and later mapped to
        // an attendance code.
        int selectedId = radioType.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        final RadioButton radioType1 = findViewById(selectedId);
        final String lAttendanceType = radioType1.getText().toString();
        editor.putString("vattendancetype", lAttendanceType);
        EditText edit = findViewById(gAttendanceRemarks);
        editor.putString("vattendanceremarks", edit.getText().toString());

        // A selfie is required only for "Present". A missing image returns before commit, so the
        // type and remarks placed in the editor are never saved.
        if (lAttendanceType.compareToIgnoreCase("Present") == 0){
            lDescription = checkImages(new String[]{"image"}, new String[]{"Selfie Pic"});
            if (lDescription.length() != 0) {
                gIsAdding = false;
                sendhandlerMessage(9999, lDescription);
                return;
            }
        }
        // This commit must happen before loadStockData, because its worker thread reads the type
        // and remarks back from preferences rather than from the views.
        editor.commit();

        loadStockData();
    }

    private void loadStockData() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage("Initializing...");
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    int lSSSID = -1;
                    SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
                    String lcode = null;
                    String lname = "";
                    String loutletname = null;
                    String loutletcode = null;
                    // Values left at their defaults ("error", -1, or null/"" when preferences is
                    // null) are still passed to the server calls below.
                    if (preferences != null) {
                        lcode = preferences.getString("code", "error");
                        loutletname = preferences.getString("outletname", "error");
                        loutletcode = preferences.getString("outletcode", "error");
                        lSSSID = preferences.getInt("sssid", -1);
                        lname = preferences.getString("name", "error");
                    }
                    String lAttendanceType = preferences.getString("vattendancetype", "error");

                    String lAttendanceRemarks = preferences.getString("vattendanceremarks", "error");
                    String lAttendanceFrom = preferences.getString("vattendancefrom", "error");
                    String lDivision = preferences.getString("division", "error");
                    SharedPreferences.Editor editor = preferences.edit();
                    // Maps the stored type text case-insensitively to a numeric attendance code.
                    // For example, "Half Day" gives 3, and any text not listed gives -1. The
                    // result is saved as "vattendancecode", which processFinalAttendance reads
                    // back.
                    if (lAttendanceType.compareToIgnoreCase("Present") == 0) {
                        mAttendanceCode = 10;
                    } else if (lAttendanceType.compareToIgnoreCase("Present Without Photo") == 0) {
                        mAttendanceCode = 11;
                    } else if (lAttendanceType.compareToIgnoreCase("Casual Leave") == 0) {
                        mAttendanceCode = 5;
                    }else if (lAttendanceType.compareToIgnoreCase("Comp-Off") == 0) {
                        mAttendanceCode = 21;
                    } else if (lAttendanceType.compareToIgnoreCase("Half Day") == 0) {
                        mAttendanceCode = 3;
                    } else if (lAttendanceType.compareToIgnoreCase("Weekly Off") == 0) {
                        mAttendanceCode = 2;
                    } else if (lAttendanceType.compareToIgnoreCase("Training") == 0) {
                        mAttendanceCode = 13;
                    }else if (lAttendanceType.compareToIgnoreCase("Holiday") == 0) {
                        mAttendanceCode = 1;
                    }else if (lAttendanceType.compareToIgnoreCase("Market Close") == 0) {
                        mAttendanceCode = 4;
                    } else if (lAttendanceType.compareToIgnoreCase("Team Meeting") == 0) {
                        mAttendanceCode = 12;
                    } else if (lAttendanceType.compareToIgnoreCase("Work From Home") == 0) {
                        mAttendanceCode = 25;
                    } else if (lAttendanceType.compareToIgnoreCase("Sick with Covid") == 0) {
                        mAttendanceCode = 26;
                    } else {
                        mAttendanceCode = -1;
                    }
                    editor.putInt("vattendancecode", mAttendanceCode);
                    editor.commit();

                    if (lAttendanceRemarks.length() < 1 && mAttendanceCode != 10) {//if not present then system cannot allow wothout remarks
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, "Please enter details in message.");
                        return;
                    }
                    String lMarkType = preferences.getString("MarkType", "error");
                    // A non-empty reply from checkAttendance stops submission and is shown with
                    // message 9995 instead of 9999.
                    String lDescription1 = svMobileServer.checkAttendance(gUpdateActivity, lcode, lMarkType);
                    if (lDescription1.length() > 0) {
                        progressDialog.dismiss();
                        sendhandlerMessage(9995, lDescription1);
                        return;
                    }
                    svGPSData gpsData = new svGPSData();
                    getGPSLocation(gpsData);
                    lDescription1 = "";

                    // setFinalAttendance reports success by returning 1. Only then is
                    // "attcompleted" plus the complete date stored as "yes", and "Attendance
                    // Completed." shown.
                    int lPeopleToBeMet = svMobileServer.setFinalAttendance(lDescription1, lAttendanceType, lAttendanceRemarks, gUpdateActivity,
                            lcode, lname, loutletcode, loutletname, lSSSID + "", lMarkType, lAttendanceFrom, lDivision);

                    progressDialog.dismiss();
                    if (lPeopleToBeMet == 1) {
                        sendhandlerMessage(9995, "Attendance Completed.");
                        editor.putString("attcompleted" + svUtilities.getCompleteDate(), "yes");
                        editor.commit();
                    } else
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                } catch (Exception e) {
                    // dismiss is wrapped so a failure there cannot stop the error message from
                    // being sent.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
                }
            }
        }).start();
    }

    void checkSalesData() {
    }

    void processFinalAttendance() {
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage("Initializing...");
        progressDialog.show();
        // The mask is reset before either thread starts, so bits from an earlier run cannot
        // satisfy checkFinalLoading.
        gLoadValue = 0;
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
                String lMarkType = preferences.getString("MarkType", "error");
                String lcode = preferences.getString("code", "error");
                String lAttxt = preferences.getString("vattendanceremarks", "error");
                int lAttendanceCode = preferences.getInt("vattendancecode", -1);
                // First of two parallel submissions, tagged "0" with an "Attendance Marked" text.
                // Both read the same stored code and remarks.
                int lResult = svMobileServer.setAttendancebyUser(mMessenger, "", lAttendanceCode,
                        "Attendance Marked : " + lAttxt, gUpdateActivity, null,
                        lcode, lcode, lMarkType, "0");
                if (lResult == 1) {
                    synchronized (svAttendanceOptions.this) {
                        gLoadValue = gLoadValue | 0x02;
                        checkFinalLoading(progressDialog);
                    }
                } else {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    sendhandlerMessage(9999, "Unable to mark Attendance.");
                    // A failure dismisses the dialog and shows its own error. If both threads
                    // fail, two error dialogs appear.
                    synchronized (svAttendanceOptions.this) { gLoadValue = gLoadValue | 0x01; }
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", 0);
                String lMarkType = preferences.getString("MarkType", "error");
                final String lMonth = svUtilities.getMonth();
                final String lDay = svUtilities.getDay() + "";
                String lAttxt = preferences.getString("vattendanceremarks", "error");
                int lAttendanceCode = preferences.getInt("vattendancecode", -1);
                String lBothdata = preferences.getString("attendanceboth", "0");
                // Builds a month-specific value from the stored "attendanceboth" text by replacing
                // its "1/private/full" segment with the current month.
                String lTopicVal = lBothdata.replace("1/private/full", lMonth + "/private/full");
                String lcode = preferences.getString("code", "error");
                // Second submission, tagged "MAIN" with a "Photograph Sent" text. It sets bit 0x04
                // on success.
                int lResult = svMobileServer.setAttendancebyUser(mMessenger, "", lAttendanceCode,
                        "Photograph Sent : " + lAttxt, gUpdateActivity, null,
                        lcode, lcode, lMarkType, "MAIN");
                if (lResult == 1) {
                    synchronized (svAttendanceOptions.this) {
                        gLoadValue = gLoadValue | 0x04;
                        checkFinalLoading(progressDialog);
                    }
                } else {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    sendhandlerMessage(9999, "Unable to mark Attendance.");

                    synchronized (svAttendanceOptions.this) { gLoadValue = gLoadValue | 0x08; }

                }
            }
        }).start();
    }

    /**
     * Called only while holding the activity lock, so the two bits are read consistently. For
     * example, if the first thread finishes first, the mask is 2 and nothing happens; when the
     * second then sets 0x04, the mask becomes 6, and both tests pass, so the dialog is dismissed
     * once.
     */
    void checkFinalLoading(ProgressDialog progressDialog) {
        if ((gLoadValue & 0x02) == 2 && (gLoadValue & 0x04) == 4) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            sendhandlerMessage(9999, "Attendance Completed");
        }
    }

    @Override
    protected void showNext() {
        String lMarkType = getSharedPreferences("com.lordalix.symphony.app", 0).getString("MarkType", "error");
        // Moves to svCaptureGPSData, passing MarkType as "TargetView", and finishes this screen so
        // Back does not return here.
        Intent si = new Intent(this, svCaptureGPSData.class);
        si.putExtra("TargetView", lMarkType);
        startActivity(si);
        finish();
    }

    @Override
    protected void showBack() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message aMsg) {
                // Dispatches on arg1 and reads the text from the "message" key of the data bundle.
                // The codes passed to sendhandlerMessage in this class are 1, 4, 9995 and 9999.
                Bundle data = aMsg.getData();
                String status;
                switch (aMsg.arg1) {
                    case 1:
                        status = data.getString("message");
                        sendStatusMessage(status);
                        break;
                    case 9999:
                        status = data.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, status);
                        break;
                    case 7:
                        // Case 7 starts the two-thread final submission; this class does not send
                        // code 7 itself through sendhandlerMessage.
                        processFinalAttendance();
                        break;
                    case 9995:
                        status = data.getString("message");
                        svUtils.dialogBox(gUpdateActivity, status, 2);
                        break;
                    // Case 3 disables Mark, and case 4 enables it and shows the map button.
                    // textChangeCallback sends only 4, so a fix going stale does not disable the
                    // button here.
                    case 3:
                        Button b = findViewById(R.id.btn_stock_update);
                        b.setEnabled(false);

                        break;
                    case 4:
                        b = findViewById(R.id.btn_stock_update);
                        b.setEnabled(true);
                        findViewById(gButtonMap).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        status = data.getString("message");
                        svUtils.dialogBox(gUpdateActivity, status, 2);
                        break;
                }
            }
        };
    }

    @Override
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id;
        id = v.getId();
        // Clicks within 2 seconds of the last accepted click are ignored, which keeps a double tap
        // from starting two submissions.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {
            case R.id.btn_back:
                showBack();
                break;
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the Messenger that wraps this activity's handler once the
        // activity is destroyed.
        mMessenger = null;
    }

    @Override
    protected void textChangeCallback(int aTextViewIDchanged) {
        Date date = new Date();
        EditText lGPSTime = findViewById(aTextViewIDchanged);
        String lDateString = lGPSTime.getText().toString();
        long passedTime = 0;

        // Parses the GPS time text with the default locale's month names. A parse failure is only
        // logged, and Mark keeps its current state.
        SimpleDateFormat myDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
        try {
            Date todaydate = myDateFormat.parse(lDateString);
            // Age of the fix in milliseconds. For example, a time 90 seconds in the past gives
            // 90000, which is below 120000 and enables Mark. A time in the future gives a negative
            // value and passes too.
            passedTime = date.getTime() - todaydate.getTime();
            // enable marking only when the GPS fix is less than two minutes old
            if (passedTime < 2 * 60 * 1000) {
                sendhandlerMessage(4, "Allow Attendance");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
