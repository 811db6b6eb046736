/*
 * Builds a mobile-claim form: the employee code from preferences, month and year spinners, a claim
 * date, an amount and a photo picker. Each input is registered in gDataMapping with a column name
 * and a field type. A tap on btn_stock_update is debounced and guarded by gIsAdding, then starts
 * startDataupdate. On a worker thread that method validates the mapped fields and builds parallel
 * header and value lists from preferences, the parsed claim date and the mappings. It rejects a
 * claim the server already holds for that day, then uploads the row and its photo in one call.
 * Outcomes return as messages to the handler built in onCreate, which shows dialogs on the UI
 * thread.
 */
package com.lordalix.symphony.finance.claims;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svMobileClaim extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * True while an upload is running, and onStockMainClick ignores the button while it is set.
     * startDataupdate clears it on every validation, duplicate, failure and exception path, but
     * leaves it set after a successful upload.
     */
    boolean gIsAdding;
    /**
     * Holds this activity so the anonymous Handler and the worker Runnable can pass it as the
     * Context for dialogs, the progress dialog and the server helpers.
     */
    svMobileClaim gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gImageContext = this;

        // The handler has to exist before the Messenger that wraps it. startDataupdate hands
        // mMessenger to svGoogleTokenServer.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;

        // startDataupdate reads the same preferences file again. A missing key comes back as the
        // literal "error".
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
        String vaempid = null;
        if (sharedPreferences != null) {
            String vatype = sharedPreferences.getString("type", "error");
            vaempid = sharedPreferences.getString("code", "error");
        }

        TextView lTV = (TextView) findViewById(R.id.TextView01);
        lTV.setText("Emp Id  ");

        EditText lEditT;
        // The field shows the stored code but is made unfocusable, so it cannot be edited.
        lEditT = (EditText) findViewById(R.id.txt_outlet_code);
        lEditT.setText("" + vaempid);
        lEditT.setFocusable(false);

        // addInputRow returns the new view's id. Pairing that id with a column name in
        // gDataMapping is what lets autoCheck and the upload loop in startDataupdate find the
        // view.
        int lTitleGainViewID = addInputRow("ComboR", "", R.array.arraymonthnames, "Month", svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svFieldMapper(lTitleGainViewID, "claimmonth", "Combo"));

        lTitleGainViewID = addInputRow("ComboR", "", R.array.arrayyearnamesrealmemobile, "Year", svActionBarMenuActivity.svFieldType.ANY, 2);
        gDataMapping.add(new svFieldMapper(lTitleGainViewID, "claimyear", "Combo"));

        // startDataupdate reads the claim's day from the field mapped as "claimdate".
        int lClaimDateID = addInputRow("DateF", "Claim Date", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(lClaimDateID, "claimdate", "Date"));

        // Mapped as "Edit", so the loop in startDataupdate sends the amount as raw text with no
        // numeric parsing.
        int lItemCostViewID = addInputRow("EditNH", "Amount");
        gDataMapping.add(new svFieldMapper(lItemCostViewID, "totalclaim", "Edit"));

        int vaConfirmButton = addInputRow("Button", "Select Photo of Invoice/Claim");
        int lViewImage = addInputRow("ButtonI", "");

        // startDataupdate uploads the photo picked under "MOBILECLAIM" to column mobileclaim.
        gDataMapping.add(new svFieldMapper(lViewImage, "MOBILECLAIM", "IMAGE"));
        // The listener gets the image row's id and the "MOBILECLAIM" key, the same preference key
        // that startDataupdate reads back as the photo path.
        Button lButtonConfirm2 = (Button) findViewById(vaConfirmButton);
        lButtonConfirm2.setOnClickListener(getOnClickDoSomethingA(vaConfirmButton, "MOBILECLAIM", lViewImage, gUpdateActivity));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // Created on the UI thread in onCreate, so handleMessage runs there and can show dialogs.
        // arg1 picks the reaction: 9999 shows a plain dialog, 9995 calls the dialogBox variant
        // with 2, and 1 shows a status line. Other codes are ignored.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                String text = b.getString("message");

                switch (msg.arg1) {

                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, text);
                        break;
                    case 9995:
                        svUtils.dialogBox(gUpdateActivity, text, 2);
                        break;
                    case 1:
                        sendStatusMessage(text);
                        break;
                }
            }
        };
    }

    /**
     * A tap within 2000 ms of the last accepted tap returns early. For example, a second tap 1500
     * ms after the first is dropped. Only btn_stock_update starts an upload, and only when
     * gIsAdding is false.
     */
    public void onStockMainClick(View v) {

        super.onAttachedToWindow();
        int vaID = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (vaID) {
            case R.id.btn_stock_update:
                if (gIsAdding) break;
                gIsAdding = true;
                startDataupdate();
                break;
        }
        return;
    }

    /**
     * Shows an indeterminate progress dialog on the calling thread, then runs validation, the
     * duplicate check and the upload on a new thread, so network calls stay off the UI thread.
     * Each exit path dismisses the dialog and reports through sendhandlerMessage.
     */
    protected void startDataupdate() {

        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();

        Thread main_thread = new Thread(new Runnable() {
            public void run() {

                try {
                    String lNormalDate = "";
                    int pos;
                    // A non-empty message from autoCheck means a mapped field failed its check.
                    // The method stops before any network call.
                    String lErrMessage = autoCheck(gDataMapping);
                    if (lErrMessage.length() > 0) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, lErrMessage);
                        return;
                    }

                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
                    String lCode = null, lName = null, lType = null, lvaLat = "0.0", lvaLong = "0.0", lvaAccuracy = "0", lvacompleteaddress = "0", lFromPJP = "0";
                    if (sharedPreferences != null) {
                        // lCode is read only when offlinemode is not "yes". Otherwise it stays
                        // null, and that null is what later lands in claimcode, uin and the where
                        // clause.
                        String lAllowed = sharedPreferences.getString("offlinemode", "");
                        if (lAllowed.compareToIgnoreCase("yes") != 0)
                            lCode = sharedPreferences.getString("code", "error");
                        lName = sharedPreferences.getString("name", "error");
                        lType = sharedPreferences.getString("type", "error");
                        lvaLat = sharedPreferences.getString("valatitude", "0.0");
                        lvaLong = sharedPreferences.getString("valongitude", "0.0");
                        lvaAccuracy = sharedPreferences.getString("vaaccuracy", "0");
                        lvacompleteaddress = sharedPreferences.getString("vacompleteaddress", "0");
                        lFromPJP = sharedPreferences.getString("frompjp", "0");
                    }

                    List<String> lInventoryDataList = new ArrayList<String>();
                    List<String> lFinalHeaderList = new ArrayList<String>();
                    // Local photo paths and their field names, uploaded alongside the row
                    List<String> lPhotoPathList = new ArrayList<String>();
                    List<String> lPhotoNameList = new ArrayList<String>();

                    // claimcode wraps the code and the current date-time in "A" markers, so each
                    // submission gets a new key. The value and header lists are parallel: every
                    // add to one needs a matching add to the other at the same index.
                    lInventoryDataList.add("A" + lCode + svUtilities.getCompleteDateTime() + "A");
                    lFinalHeaderList.add("claimcode");
                    lInventoryDataList.add(svUtilities.getCompleteDate());
                    lFinalHeaderList.add("entrydate");
                    lInventoryDataList.add(svUtilities.getFormattedTime());
                    lFinalHeaderList.add("entrytime");

                    pos = svUtils.findMap(gDataMapping, "claimdate");
                    // Parsing uses the default locale's month names. Text that does not match
                    // dd-MMM-yyyy throws, and the catch reports unabletoupdatedata.
                    String lDate = ((EditText) findViewById(pos)).getText().toString();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    Date lDateString;
                    lDateString = sdf.parse(lDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(lDateString);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    lInventoryDataList.add("" + cal.get(Calendar.DAY_OF_MONTH));
                    lFinalHeaderList.add("claimday");
                    // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3. The
                    // mapping loop below skips the spinners mapped under the same headers.
                    lInventoryDataList.add("" + (cal.get(Calendar.MONTH) + 1));
                    lFinalHeaderList.add("claimmonth");
                    lInventoryDataList.add("" + cal.get(Calendar.YEAR));
                    lFinalHeaderList.add("claimyear");
                    lInventoryDataList.add(lCode);
                    lFinalHeaderList.add("uin");
                    lInventoryDataList.add(lType);
                    lFinalHeaderList.add("type");
                    lInventoryDataList.add(lName);
                    lFinalHeaderList.add("name");
                    lInventoryDataList.add("Mobile");
                    lFinalHeaderList.add("claimtype");

                    // Each mapping not added above adds one value and one header. Types without readable
                    // text add "". EDIT, COMBO and LIST match by case-insensitive prefix. Other
                    // and IMAGE need a case-insensitive exact match. Date and Time use a
                    // case-sensitive prefix.
                    for (int i = 0; i < gDataMapping.size(); i++) {

                        int id1 = gDataMapping.get(i).mId;
                        String lSpec = gDataMapping.get(i).mFieldName;
                        String vaType = gDataMapping.get(i).mFieldType;
                        if (lFinalHeaderList.contains(lSpec)) continue;


                        if (vaType.toUpperCase().startsWith("EDIT")) {
                            EditText localTextView = (EditText) findViewById(id1);
                            lNormalDate = localTextView.getText().toString();
                        } else if (vaType.toUpperCase().startsWith("COMBO")) {
                            Spinner lSpinner = (Spinner) findViewById(id1);
                            lNormalDate = lSpinner.getSelectedItem().toString();
                        } else if (vaType.toUpperCase().startsWith("LIST")) {

                            RadioGroup localTemporaryGroup = null;
                            RadioButton localRadioButton = null;

                            localTemporaryGroup = (RadioGroup) findViewById(id1);
                            int lSlectId = localTemporaryGroup.getCheckedRadioButtonId();
                            localRadioButton = (RadioButton) findViewById(lSlectId);
                            lNormalDate = localRadioButton.getText().toString();
                        } else if (vaType.compareToIgnoreCase("Other") == 0) {
                            lNormalDate = "";
                        } else if (vaType.compareToIgnoreCase("IMAGE") == 0) {

                            ImageButton lButton = (ImageButton) findViewById(id1);
                            lNormalDate = "";
                            // If the picker never stored a path under this key, the literal
                            // "error" goes into the path list. Lowercasing with Locale.ROOT keeps
                            // the column name the same whatever the device locale is.
                            String svRawPhoto1 = sharedPreferences.getString(lSpec, "error");

                            lPhotoPathList.add(svRawPhoto1);
                            lPhotoNameList.add(lSpec.toLowerCase(Locale.ROOT));
                        } else if (vaType.startsWith("Date")) {
                            TextView localTextView = (TextView) findViewById(id1);
                            lNormalDate = localTextView.getText().toString();

                        } else if (vaType.startsWith("Time")) {

                            TextView localTextView = (TextView) findViewById(id1);
                            lNormalDate = localTextView.getText().toString();
                        } else {
                            lNormalDate = "";
                        }
                        lInventoryDataList.add(lNormalDate);

                        lFinalHeaderList.add(lSpec);

                    }
                    // Built from the parsed day, the month, the year and lCode. Any non-null result from
                    // checkExistingData counts as an existing claim and aborts before the upload.
                    String lWhereClause = "where H=" + day + " AND I=" + (cal.get(Calendar.MONTH) + 1) + " AND J=" + cal.get(Calendar.YEAR) + " AND B=" + lCode;
                    List<String> lStatus = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_CLAIM_NEW_URL, "Select * " + lWhereClause, "data");
                    if (lStatus!=null){
                        gIsAdding = false;
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, "Claim for this date already exists");
                        return;
                    }
                    svGoogleTokenServer lGSCTS = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // The photos and the row go up in one call. Only a return of 1 counts as
                    // success, and on that path gIsAdding stays set.
                    int lresult = lGSCTS.setPhotoOnServer(svServerPaths.APP_CLAIM_NEW_URL, "", lPhotoPathList, lPhotoNameList, -1, "ClaomDoc", lFinalHeaderList, lInventoryDataList, false);
                    if (lresult == 1) {
                        progressDialog.dismiss();
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
                    } else {

                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception after the dialog is shown ends here, including a failed date
                    // parse or a server error, with the generic failure message.
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    progressDialog.dismiss();
                }
            }

        });
        main_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mMessenger drops this activity's reference to the Messenger that wraps its
        // handler.
        mMessenger = null;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once, with no confirmation.
        finish();
    }

}
