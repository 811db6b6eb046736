/*
 * Builds an outstation travel request form and posts it to a server in the background. onCreate
 * adds labelled input rows and records each view ID with its field name and kind in gDataMapping,
 * which later drives validation, the day count and upload. Edits to either date send message 2 to
 * the handler, which refills the read-only Days field. The submit button runs startDataupdate on a
 * worker thread. That thread validates, builds parallel key and value lists and reports back
 * through handler messages 9995 and 9999. gIsAdding blocks a second submit until the running one
 * ends.
 */
package com.lordalix.symphony.finance.claims;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svAskApproval extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;
    svAskApproval gUpdateActivity;
    List<String> gHeaderlist=new ArrayList<String>();
    List<String> gModellist=new ArrayList<String>();
    /**
     * Each submission path below resets gIsAdding to false: validation failure, server success or
     * failure, and any exception. A stuck true value would block every later submit.
     */
    private int gSickLeave,gEarnedLeave,gCasualLeave;
    boolean gIsAdding;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity=this;

        // The stored employee code fills a read-only field. If preferences is null, uin stays null
        // and the field shows the text "null". A missing key shows "error".
        SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String uin = null;
        if (preferences != null) {
            preferences.getString("type", "error");
            uin = preferences.getString("code", "error");
        }
        TextView oTextView = (TextView) findViewById(R.id.TextView01);
        oTextView.setText("Emp Id  ");
        EditText oEditText = (EditText) findViewById(R.id.txt_outlet_code);
        oEditText.setText(""+uin);
        oEditText.setFocusable(false);


        TextView oTextView2 = (TextView) findViewById(R.id.txtHeader);
        oTextView2.setVisibility(View.VISIBLE);


        oTextView2.setText("Apply For Outstaion Travel");

        int aDateID,lID,eID;
        lID=addInputRow("EditH","Destination",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svFieldMapper(lID, "destination", "Edit"));

        // For the two-part date row, the returned ID belongs to the second field (End Date) and
        // the first field is ID - 1. That is why startdate is mapped to aDateID-1.
        aDateID=addInputRow("DateFDateF","Start Date##End Date",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svFieldMapper(aDateID-1, "startdate", "Date"));

        gDataMapping.add(new svFieldMapper(aDateID, "enddate", "Date"));

        // Both date fields are registered so that changing either one recomputes Days through
        // textChangeCallback.
        registerTextChange(aDateID-1);
        registerTextChange(aDateID);

        // Days is filled only by the handler's date arithmetic, so the field is disabled. It is
        // still marked NONEMPTY, so a submit is refused until both dates parse.
        eID=addInputRow("EditNH","Days",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svFieldMapper(eID, "days", "Edit"));
        findViewById(eID).setEnabled(false);

        eID=addInputRow("EditH","Purpose Of Visit",-1,"",svActionBarMenuActivity.svFieldType.NONEMPTY,2);
        gDataMapping.add(new svFieldMapper(eID, "purpose", "Edit"));

        eID=addInputRow("EditH","Remarks",-1,"",svActionBarMenuActivity.svFieldType.ANY,2);
        gDataMapping.add(new svFieldMapper(eID, "remarks", "Edit"));

    }

    @Override
    protected void textChangeCallback(int pID) {
        // Only posts message 2 rather than computing here. The handler reads both dates afresh, so
        // pID is not needed.
        sendhandlerMessage(2, "");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    private void createMessageHandler() {
        // Dispatches on msg.arg1 and reads any text from the bundle key "message": 1 shows a
        // status line, 2 recomputes Days, 9995 shows the success dialog and 9999 shows an error
        // dialog.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lBundleData = msg.getData();
                int lMessageType = msg.arg1;
                int aStartDateID, aEndDateID, aDaysID;
                switch (lMessageType) {
                    case 1:
                        String lScannedString = lBundleData.getString("message");
                        sendStatusMessage(lScannedString);
                        break;
                    case 2:
                        // Recalculate the number of days between start and end date (inclusive)
                        aStartDateID = getFieldID(gDataMapping, "startdate");
                        aEndDateID = getFieldID(gDataMapping, "enddate");
                        aDaysID = getFieldID(gDataMapping, "days");
                        String oStartDate = ((EditText) findViewById(aStartDateID)).getText().toString();
                        String oEndDate = ((EditText) findViewById(aEndDateID)).getText().toString();
                        // If either date is still empty, Days is cleared rather than left holding
                        // a stale count.
                        if ((oStartDate.length()==0)||(oEndDate.length()==0)) {
                            ((EditText) findViewById(aDaysID)).setText("");
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                            try {
                                Date from = format.parse(oStartDate);
                                format = new SimpleDateFormat("dd-MMM-yyyy");
                                Date to = format.parse(oEndDate);
                                // The millisecond gap is divided by one day and rounded, then 1 is
                                // added so both ends count. Dates one day apart give 1 + 1 = 2,
                                // and the same date twice gives 1. Rounding absorbs a
                                // daylight-saving hour: a 23-hour gap gives 23/24 ≈ 0.96, which
                                // rounds to 1.
                                int diffInDays = (int) Math.round((to.getTime() - from.getTime()) / (1000.0 * 60 * 60 * 24))+1;
                                ((EditText) findViewById(aDaysID)).setText("" + diffInDays);
                            } catch (ParseException e) {
                                // On a date string that does not match dd-MMM-yyyy, Days keeps its
                                // previous value.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 9995:
                        svUtils.dialogBox(gUpdateActivity, lBundleData.getString("message"), 2);
                        break;
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, lBundleData.getString("message"));
                        break;
                }
            }
        };

    }

    public void onStockMainClick(View pView) {
        super.onAttachedToWindow();
        int aID = pView.getId();
        // Taps within 2000 ms of the last accepted tap are ignored, whatever the button. gIsAdding
        // also guards against a second upload while one is still running.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (aID == R.id.btn_stock_update) {
            if (gIsAdding) return;
            gIsAdding=true;
            startDataupdate();
        }
    }

    protected void startDataupdate() {
        // The dialog is dismissed by the worker thread on every exit path.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();
        final Thread loading = new Thread(new Runnable() {
            public void run() {

                try {
                    SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String uin = null, sssid = null, uiname = null, lType = null;
                    if (preferences != null) {
                        uin = preferences.getString("code", "error");
                        uiname = preferences.getString("name", "error");
                        // sssid is stored as an int. A missing key becomes "0".
                        sssid= ""+preferences.getInt("sssid", 0);
                        lType = preferences.getString("internaltype", "error");
                        preferences.getString("outletcode", "error");
                    }


                    List<String> ListDataKeys = new ArrayList<String>();
                    List<String> ListDataValues = new ArrayList<String>();

                    String row="";

                    String aErrorMessage;
                    // autoCheck returns an empty string when every mapped field meets its rule.
                    // Any other text is shown to the user and nothing is sent.
                    aErrorMessage=autoCheck(gDataMapping);
                    if (aErrorMessage.length()>0) {
                        gIsAdding = false;
                        progress.dismiss();
                        sendhandlerMessage(9999,aErrorMessage);
                        return;
                    }

                    String lDateTime = svUtilities.getCompleteDateTime();
                    // This value pairs with the key "code". Both keys "code" and "uin" are added
                    // on the next line, while their values are added one per line, so the two
                    // lists stay index-aligned.
                    row = "A" + uin + lDateTime + "A";
                    ListDataValues.add(row);
                    ListDataKeys.add("code");ListDataKeys.add("uin");
                    ListDataValues.add(uin);

                    ListDataKeys.add("name");
                    ListDataValues.add(uiname);


                    ListDataKeys.add("type");
                    ListDataValues.add(lType);

                    ListDataKeys.add("date");
                    ListDataValues.add(svUtilities.getCompleteDate());

                    ListDataKeys.add("roid");
                    ListDataValues.add(sssid);

                    ListDataKeys.add("status");
                    // Each new request starts with status "Applied", a one-line history entry and
                    // modifiedtime "0".
                    ListDataValues.add("Applied");

                    ListDataKeys.add("history");

                    ListDataValues.add("Applied On "+svUtilities.getCompleteDateHypen());
                    ListDataKeys.add("modifiedtime");
                    ListDataValues.add("0");


                    // Appends one value per mapped field, in mapping order, after the fixed
                    // fields. The value comes from the view kind named by the mapper. This form
                    // uses only "Edit" and "Date", which read the text of an EditText and a
                    // TextView. Any unknown kind sends an empty string.
                    for(int aI=0;aI< gDataMapping.size();aI++) {
                        int lFieldID = gDataMapping.get(aI).mId;
                        String lFieldName = gDataMapping.get(aI).mFieldName;
                        String lFieldType = gDataMapping.get(aI).mFieldType;
                        String lValue;
                        if (lFieldType.toUpperCase().startsWith("EDIT")) {
                            lValue = ((EditText) findViewById(lFieldID)).getText().toString();
                        } else if (lFieldType.toUpperCase().startsWith("COMBO")) {
                            lValue = ((Spinner) findViewById(lFieldID)).getSelectedItem().toString();
                        } else if (lFieldType.toUpperCase().startsWith("LIST")) {
                            int selectedID = ((RadioGroup) findViewById(lFieldID)).getCheckedRadioButtonId();
                            lValue = ((RadioButton) findViewById(selectedID)).getText().toString();
                        } else if ((lFieldType.compareToIgnoreCase("Other") == 0) || (lFieldType.compareToIgnoreCase("IMAGE") == 0)) {
                            lValue = "";
                        } else if (lFieldType.startsWith("Date")) {
                            lValue = ((TextView) findViewById(lFieldID)).getText().toString();
                        } else if (lFieldType.startsWith("Time")) {
                            lValue = ((TextView) findViewById(lFieldID)).getText().toString();
                        } else  lValue="";
                        ListDataValues.add(lValue);
                        ListDataKeys.add(lFieldName);
                    }

                    svGoogleTokenServer mGetServerData = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // addToServer gets the parallel key and value lists. Only a result of 1 counts
                    // as success; any other value shows the generic failure message.
                    int lResult = mGetServerData.addToServer(svServerPaths.APP_APPLYTRAVEL_NURL, "", ListDataKeys, ListDataValues);
                    if (lResult == 1) {
                        sendhandlerMessage(9995, "Request  Added.");
                        progress.dismiss();
                        gIsAdding = false;

                    } else {
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    progress.dismiss();
                }
            }
        });
        loading.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the messenger created in onCreate when the activity ends.
        mMessenger = null;
    }

}
