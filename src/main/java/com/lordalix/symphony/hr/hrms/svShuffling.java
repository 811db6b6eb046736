/*
 * Builds a shuffling request form on a templated input screen, registering each input row in
 * gDataMapping under a server column name, fills the employee fields from a picker, and uploads
 * the collected values on a background thread. onCreate adds the rows and their mappings. The
 * Upload button passes through the 2000 ms debounce in onStockMainClick to startDataupdate, which
 * validates with autoCheck and guards with gIsAdding before calling showNext. showNext reads
 * preferences and every mapped view into paired column and value lists and posts them through
 * svGoogleTokenServer. The handler dispatches on msg.arg1: 1 shows a status line, 9999 a plain
 * dialog and 9995 a dialog box.
 */
package com.lordalix.symphony.hr.hrms;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.finance.claims.svPictureClaim;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svShuffling extends svTemplatizedInputThemed {
    /**
     * Holds this instance so the anonymous Runnables and the Handler can pass the activity where a
     * context is needed.
     */
    svShuffling gUpdateActivity;
    /**
     * Reused to hold the row id of each single-field row just added; after onCreate it holds the
     * id of the New Dealer Name row.
     */
    private int gTotalClaim;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * Row id of the Select Employee button; buttonClickedCallback ignores the id it receives, so
     * any button callback opens the employee list.
     */
    private int gButtonSelectEMp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it; showNext hands that Messenger to
        // the server helper.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences sp1 = this.getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
        if (sp1 != null) {
            sp1.getString("type", "error");
            sp1.getString("code", "error");
        }
        TextView tv = findViewById(R.id.txtHeader);
        tv.setVisibility(View.VISIBLE);
        tv.setText("Shuffling");
        tv = findViewById(R.id.TextView01);
        tv.setVisibility(View.INVISIBLE);
        tv = findViewById(R.id.txt_outlet_code);
        tv.setVisibility(View.INVISIBLE);
        Button b = findViewById(R.id.btn_stock_update);
        b.setText("Upload");
        b = findViewById(R.id.btn_back);
        b.setVisibility(View.GONE);


        // Clearing first leaves the rows registered below as the only ones that autoCheck
        // validates and showNext uploads.
        gDataMapping.clear();
        int tRowId;
        tRowId = this.addInputRow("Details", "Travel Details", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 4,
                svActionBarMenuActivity.svFieldSize.MEDIUM);

        gButtonSelectEMp = this.addInputRow("ButtonC", "Select Employee", -1, "Change Password",
                svActionBarMenuActivity.svFieldType.ANY, 2);
        tRowId = this.addInputRow("EditREditR", "UIN##Name", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        // For a paired "EditREditR" row the mappings treat tRowId - 1 as the first edit field and
        // tRowId as the second; employeeSelected later finds both by these field names.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tRowId - 1, "empuin", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tRowId, "name", "Edit"));

        tRowId = this.addInputRow("EditREditR", "Outlet##Type", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tRowId - 1, "outlet", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tRowId, "type", "Edit"));

        tRowId = this.addInputRow("DateF", "Effective Date", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        // The "Time" type routes this field to the Time branch in showNext, which sends the
        // TextView's text as shown.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tRowId, "lastday", "Time"));



        gTotalClaim = this.addInputRow("EditH", "Reason For Shuffling", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalClaim, "reason", "Edit"));

        gTotalClaim = this.addInputRow("EditH", "Remarks", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalClaim, "remarks", "Edit"));

        gTotalClaim = this.addInputRow("EditH", "New Dealer Code", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalClaim, "dealercode", "Edit"));

        gTotalClaim = this.addInputRow("EditH", "New Dealer Name", -1, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 2);

        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(gTotalClaim, "dealerName", "Edit"));


        // Starts the employee list load; employeeLoadingCompleted does nothing, so the form needs
        // no step after loading.
        startEmpListLoading(this, true);

    }

    protected void buttonClickedCallback(int pbuttonId) {
        menu_getemployeelist();
    }

    protected void employeeLoadingCompleted() {
    }

    protected void employeeSelected(final String pCode, final String pName, final String pOutlet, final String pExtra, final String pType) {
        // Posted to the UI thread because Android views may only be changed there; findMap turns
        // each field name registered in onCreate into the view id to fill.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int colresid;
                colresid = svUtils.findMap(gDataMapping, "empuin");
                EditText edittxt = (EditText) findViewById(colresid);
                edittxt.setText(pCode);
                colresid = svUtils.findMap(gDataMapping, "name");
                edittxt = (EditText) findViewById(colresid);
                edittxt.setText(pName);

                colresid = svUtils.findMap(gDataMapping, "outlet");
                edittxt = (EditText) findViewById(colresid);
                edittxt.setText(pOutlet);
                colresid = svUtils.findMap(gDataMapping, "type");
                edittxt = (EditText) findViewById(colresid);
                edittxt.setText(pType);

            }
        });
    }

    protected void textChangeCallback(final int pMappingIndex) {
        // Every text change sends code 3, and the handler's switch has no case for that code.
        sendhandlerMessage(3, "Total");

    }






    protected void showBack() {
    }

    protected void startDataupdate() {
        // Validation runs before the gIsAdding guard; a failed check shows the message and leaves
        // the flag as it is.
        final String msg = autoCheck(gDataMapping);
        // A non-empty result from autoCheck is shown in a plain dialog through code 9999 and stops
        // the upload.
        if (msg.length() > 0) {
            sendhandlerMessage(9999, msg);
            return;
        }
        if (gIsAdding == true)
            return; // Already started adding
        // The flag is set before the worker thread starts, so a second tap during the upload
        // returns early; only the failure paths in showNext clear it.
        gIsAdding = true;
        showNext();
    }

    protected void showImageUploader(final String pClaimCode) {
        // Stores the claim code under "claimcode" with a synchronous commit before opening the
        // picture claim screen, then closes this one.
        final SharedPreferences sp1 = this.getSharedPreferences("com.lordalix.symphony.app", this.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp1.edit();
        String mid = pClaimCode;
        ed.putString("claimcode", mid);
        ed.commit();
        startActivity(new Intent(this, svPictureClaim.class));
        this.finish();
    }

    protected void showNext() {
        // Created and shown on the UI thread; the worker thread dismisses it on success, on
        // failure and on exception.
        final ProgressDialog prd = new ProgressDialog(gUpdateActivity);
        prd.setIndeterminate(true);
        prd.setMessage("Updating....");
        prd.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    int colresid;
                    SharedPreferences sp1 = getSharedPreferences("com.lordalix.symphony.app", Activity.MODE_PRIVATE);
                    String uncode = null, type = null, name;
                    if (sp1 != null) {
                        String offlinemode = sp1.getString("offlinemode", "");
                        // The user code is read only when "offlinemode" is not "yes" in any letter
                        // case; otherwise uncode stays null and the claim code becomes "Anull"
                        // followed by the date-time and "A".
                        if (offlinemode.compareToIgnoreCase("yes") != 0)
                            uncode = sp1.getString("code", "error");
                        name = sp1.getString("name", "error");
                        type = sp1.getString("type", "error");
                        sp1.getString("valatitude", "0.0");
                        sp1.getString("valongitude", "0.0");
                        sp1.getString("vaaccuracy", "0");
                        sp1.getString("vacompleteaddress", "0");
                        sp1.getString("frompjp", "0");

                    } else
                        name = null;
                    // gDataHolder and gColumnHolder are parallel lists: each value added to one is
                    // matched by a column added to the other, so value i belongs to column i.
                    List<String> gDataHolder = new ArrayList<>();
                    List<String> gColumnHolder = new ArrayList<>();
                    List<String> gDataImageServerFileName = new ArrayList<>();
                    List<String> gDataImagePaths = new ArrayList<>();
                    gDataHolder.add("A"+uncode+ svUtilities.getCompleteDateTime()+"A");
                    gColumnHolder.add("claimcode");
                    gDataHolder.add(svUtilities.getCompleteDate());
                    gColumnHolder.add("claimdate");
                    gDataHolder.add(svUtilities.getFormattedTime());
                    gColumnHolder.add("claimtime");


                    gDataHolder.add(uncode);
                    gColumnHolder.add("uin");
                    gDataHolder.add(type);
                    gColumnHolder.add("type");
                    gDataHolder.add(name);
                    gColumnHolder.add("name");
                    // "OutStation" is added just before its column name "claimtype", which keeps
                    // the two lists aligned.
                    gDataHolder.add("OutStation");

                    gColumnHolder.add("claimtype");
                    gDataHolder.add("Submitted");
                    gColumnHolder.add("status");
                    String mRowData;
                    for (int mapcount = 0; mapcount < gDataMapping.size(); mapcount++) {
                        mRowData = "";
                        int mResId = gDataMapping.get(mapcount).mId;
                        String mColumnName = gDataMapping.get(mapcount).mFieldName;
                        String mColumnType = gDataMapping.get(mapcount).mFieldType;
                        // The EDIT, COMBO and LIST prefixes ignore case through toUpperCase,
                        // "Other" and "IMAGE" must match whole words in any case, and the Date and
                        // Time prefixes are case-sensitive; this screen maps only "Edit" and
                        // "Time" fields.
                        if (mColumnType.toUpperCase().startsWith("EDIT")) {
                            colresid = mResId;
                            EditText edittxt = (EditText) findViewById(colresid);
                            mRowData = edittxt.getText().toString();

                        } else if (mColumnType.toUpperCase().startsWith("COMBO")) {
                            colresid = mResId;
                            Spinner combo = (Spinner) findViewById(colresid);
                            mRowData = (String) combo.getSelectedItem().toString();

                        } else if (mColumnType.toUpperCase().startsWith("LIST")) {
                            colresid = mResId;
                            RadioGroup ypradiogrp = (RadioGroup) findViewById(colresid);
                            colresid = ypradiogrp.getCheckedRadioButtonId();
                            RadioButton ypradiobutton = (RadioButton) findViewById(colresid);
                            mRowData = ypradiobutton.getText().toString();
                        } else if (mColumnType.compareToIgnoreCase("Other") == 0) {

                        } else if (mColumnType.compareToIgnoreCase("IMAGE") == 0) {
                            colresid = mResId;
                            ImageButton mBtn = (ImageButton) findViewById(colresid);
                            // An image row's file path is read from preferences under the column
                            // name, and the lower-cased column name becomes its server file name;
                            // the row still adds an empty value below.
                            String filename = sp1.getString(mColumnName, "error");
                            gDataImagePaths.add(filename);
                            gDataImageServerFileName.add(mColumnName.toLowerCase(Locale.ROOT));

                        } else if (mColumnType.startsWith("Date")) {
                            TextView tv = (TextView) findViewById(mResId);
                            mRowData = tv.getText().toString();

                        } else if (mColumnType.startsWith("Time")) {
                            TextView tv = (TextView) findViewById(mResId);
                            mRowData = tv.getText().toString();
                        }
                        // Every mapping appends one value and one column, including the "Other"
                        // and "IMAGE" rows with an empty string, so the lists stay the same
                        // length.
                        gDataHolder.add(mRowData);
                        gColumnHolder.add(mColumnName);
                    }


                    svGoogleTokenServer adducttheme = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    int retcode;

                    // Sends the columns, the values and any image paths to the claim URL; this
                    // code treats a return of 1 as success and any other value as failure.
                    retcode = adducttheme.setPhotoOnServer(svServerPaths.APP_CLAIM_NEW_URL, "", gDataImagePaths, gDataImageServerFileName, -1, "ClaomDoc", gColumnHolder, gDataHolder, false);

                    if (retcode == 1) {
                        prd.dismiss();
                        // gIsAdding stays true after success, so later Upload taps return early.
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));


                    } else {
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        prd.dismiss();
                    }
                } catch (Exception e) {
                    gIsAdding = false;
                    // The exception's message is appended to the failure text, and the flag is
                    // cleared so the user can retry.
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
                    prd.dismiss();
                }
            }
        });

        thread.start();
    }

    private void autofill() {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // A Handler built without a Looper binds to the thread that creates it, here the main
        // thread in onCreate, so its dialogs run on the UI thread.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle messageBundle = msg.getData();
                switch (msg.arg1) {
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
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

// mis-clicking prevention, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (id == R.id.btn_back) {
            showBack();
        } else if (id == R.id.btn_stock_update) {
            startDataupdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the Messenger reference when the activity is destroyed.
        mMessenger = null;
    }
}
