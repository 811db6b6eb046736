/*
 * Shows a portrait form for offering a job to a candidate, seeds it from "CallData"-prefixed
 * values in shared preferences, and sends the entries to the job-call data URL through
 * svGoogleTokenServer. onCreate adds input rows and records each one in gDataMapping, which ties a
 * row id to a field key. Later callbacks look rows up by key through svUtils.findMap to toggle
 * salary rows, recompute the yearly CTC, or track image uploads. Submitting runs autoCheck on the
 * UI thread, then a worker thread that either updates an existing row (mode "offer") or inserts a
 * new one. Results come back as handler messages, and gIsAdding blocks a second submission while
 * one is running.
 */
package com.lordalix.symphony.joining.calling;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddOfferData extends svTemplatizedInputThemed {

    final int eSENDOTP = 3000;
    /**
     * Id of the button that submits without the mandatory check in buttonClickedCallback; it is
     * made visible again after an image upload fails.
     */
    private int mBtnWithoutPhoto;
    /**
     * Read once from the "addcallmode" preference. "offer" (in any case) turns on autofill and the
     * row-update path; any other value, including the "error" default, takes the insert path.
     */
    private String gAddCallMode;
    /**
     * Holds this activity so the anonymous Runnable and Handler can pass it as a Context.
     */
    svAddOfferData gUpdateActivity;
    /**
     * Id of the read-only Status row, where image upload progress and results are written as text.
     */
    private int gStatusEdit;
    private final static int FILE_SELECT_CODE = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The handler must exist before the Messenger wraps it, because the Messenger is later
        // handed to svGoogleTokenServer.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gUpdateActivity = this;
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        gAddCallMode = pref.getString("addcallmode", "error");
        if (pref != null) {
            String title = pref.getString("type", "error");
            String code = pref.getString("code", "error");

        }

        TextView tv = (TextView) findViewById(R.id.txtHeader);
        tv.setVisibility(View.VISIBLE);
        tv.setText("Offer Candidate-" + pref.getString("CallDataebranch", "error"));

        tv = (TextView) findViewById(R.id.TextView01);
        tv.setVisibility(View.INVISIBLE);
        tv = (TextView) findViewById(R.id.txt_outlet_code);
        tv.setVisibility(View.INVISIBLE);

        ((Button)findViewById(R.id.btn_stock_update)).setText("Send for Approval");
        Button prevBtn = (Button) findViewById(R.id.btn_back);
        prevBtn.setVisibility(View.GONE);

        // Rows are mapped in the order they are added, and every later lookup goes by key, so the
        // mapping is cleared first and holds only this form's rows.
        gDataMapping.clear();
        gStatusEdit = addInputRow("EditR", "Status", "", svActionBarMenuActivity.svFieldType.READONLY, svActionBarMenuActivity.svFieldSize.SMALL, 6);
        // A two-part layout string with "##"-separated labels creates two fields. The returned id
        // is the second field's, and editrow - 1 is the first's, as the job id and position
        // mappings below rely on.
        int editrow = addInputRow("EditREditR", "Job ID##Position", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        setTextinUILopper(editrow - 1, pref.getString("CallDataejobid", "error"));
        setTextinUILopper(editrow, pref.getString("CallDataeposition", "error"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow - 1, "ejobid", "edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "eposition", "edit"));

        editrow  =addInputRow( "EditHEditNH", "Name##Mobile", -1, "", svActionBarMenuActivity.svFieldType.ANY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow-1, "cname", "edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "cmobile", "edit"));
        // Only the second field of the pair (mobile) is switched to MOBILE validation; the name
        // field keeps type ANY.
        setFieldType(editrow, svActionBarMenuActivity.svFieldType.MOBILE);

        editrow  =addInputRow( "EditH", "Email", -1, "", svActionBarMenuActivity.svFieldType.EMAIL, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "cemail", "Edit"));

        editrow  =addInputRow( "EditH", "Permanent Address", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "caddress", "edit"));

        editrow = addInputRow("DateF", "Date of Joining", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "doj", "Date"));

        editrow = addInputRow("TimeF", "Reporting Time", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "reporttime", "Time"));

        editrow  =addInputRow( "EditH", "Reporting Manager Name", -1, "0", svActionBarMenuActivity.svFieldType.NAME, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "reportingmanager", "edit"));

        editrow  =addInputRow( "EditH", "Functional Manager Name", -1, "0", svActionBarMenuActivity.svFieldType.NAME, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "functionalmanager", "edit"));

        editrow  =addInputRow( "EditH", "Reporting Location", -1, "0", svActionBarMenuActivity.svFieldType.NAME, 6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "reportlocation", "edit"));

        String eposition = pref.getString("CallDataeposition", "error");
        String efunding = pref.getString("CallDataefunding", "error");

        // For these three positions no salary rows are built. The grosspm key is mapped as
        // "Internal" to the current editrow id, and 8500 is committed under "grosspm" in the same
        // preference file.
        if  (eposition.compareToIgnoreCase("TRAINEE FIELD OFFICER")==0 ||
                eposition.compareToIgnoreCase("PROBATIONARY FIELD OFFICER")==0 ||
        eposition.compareToIgnoreCase("PROBATIONARY BRANCH MANAGER")==0 ) {
            // fixed gross salary for trainee and probationary positions
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "grosspm", "Internal"));
            editor.putString("grosspm", "8500");
            editor.commit();
        } else {


            // The chosen salary type drives comboSelected, which shows or hides the in-hand, CTC
            // and gross rows.
            editrow = addInputRow("ComboRC", "", R.array.salarytype, "Salary Type", svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "esalarytype","Combo"));

            editrow  =addInputRow( "EditNHEditNH", "Min Salary##Max Salary", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow-1, "eminsalary", "edit"));
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "emaxsalary", "edit"));
            // Min and max salary are shown but set to READONLY, so the user cannot edit them.
            setFieldType(editrow, svActionBarMenuActivity.svFieldType.READONLY);
            setFieldType(editrow-1, svActionBarMenuActivity.svFieldType.READONLY);


            editrow  =addInputRow( "EditNH", "Salary In Hand", -1, "0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "offeredinhand", "edit"));

            // This row's id is the one textChangeCallback matches against before it rewrites the
            // offeredctc field.
            editrow  =addInputRow( "EditNHC", "Gross Salary Per Month", -1, "0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "grosspm", "edit"));

            // Flexi rows exist only when funding is not SVCL. For SVCL the flexi view is absent,
            // which is why textChangeCallback checks for it before reading it.
            if (efunding.compareToIgnoreCase("SVCL")!=0) {
                editrow = addInputRow("ComboRC", "", R.array.flexipay, "Flexi Pay", svActionBarMenuActivity.svFieldType.COMBOFORCE, 6);
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "flexipay", "Combo"));

                editrow  =addInputRow( "EditNHC", "Flexi Amount", -1, "0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "flexiamount", "edit"));
                // The flexi amount starts hidden and appears only when "Flexi Pay" is chosen in
                // the flexipay combo.
                setVisibility(editrow,View.GONE);
            }

            editrow  =addInputRow( "EditR", "Salary CTC", -1, "0", svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(editrow, "offeredctc", "edit"));

            // Unmapped row whose value is a single space; because it is not in gDataMapping, it is
            // not part of the submitted data.
            editrow  =addInputRow( "EditR", "", -1, " ", svActionBarMenuActivity.svFieldType.ANY, 6);
        }

        // In offer mode, the mapped fields are filled from the "CallData" preferences written for
        // the call being offered.
        if (gAddCallMode.compareToIgnoreCase("offer")==0) {
            svUtils.autofill(this, gDataMapping, "CallData");
        }



    }

    private void autofill() {
    }
    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Looks up the key for the spinner's view id, which works because row ids double as view
        // ids in gDataMapping.
        int mapid = parent.getId();

        String mapname = svUtils.findMap(gDataMapping, mapid);
        String value = "";
        // Only the esalarytype and flexipay combos react; other combos change nothing. For each
        // toggled field, the id just before it (editrow - 1) is kept visible while the field
        // itself is shown or hidden.
        if (mapname.compareToIgnoreCase("esalarytype")==0) {
            Spinner spinner = (Spinner) findViewById(mapid);
            value = spinner.getSelectedItem().toString(); //this is your selected item
            // "In-Hand" shows the in-hand field and hides the CTC field, leaving gross as it was.
            // "CTC" shows CTC and gross and hides in-hand. Any other choice hides all three
            // fields.
            if (value.compareToIgnoreCase("In-Hand")==0) {
                int viewid;
                int editrow = svUtils.findMap(gDataMapping, "offeredinhand");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.VISIBLE);
                editrow = svUtils.findMap(gDataMapping, "offeredctc");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.GONE);
            } else if (value.compareToIgnoreCase("CTC")==0) {
                int viewid;
                int editrow = svUtils.findMap(gDataMapping, "offeredinhand");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.GONE);
                editrow = svUtils.findMap(gDataMapping, "offeredctc");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.VISIBLE);
                editrow = svUtils.findMap(gDataMapping, "grosspm");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.VISIBLE);
            } else {
                int viewid;
                int editrow = svUtils.findMap(gDataMapping, "offeredinhand");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.GONE);
                editrow = svUtils.findMap(gDataMapping, "offeredctc");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.GONE);
                editrow = svUtils.findMap(gDataMapping, "grosspm");
                viewid = editrow - 1;
                setVisibility(viewid, View.VISIBLE);
                setVisibility(editrow, View.GONE);
            }
        }
        if (mapname.compareToIgnoreCase("flexipay")==0) {
            Spinner spinner = (Spinner) findViewById(mapid);
            value = spinner.getSelectedItem().toString(); //this is your selected item
            // The flexi amount is visible only for the exact "Flexi Pay" choice (ignoring case);
            // every other option hides it.
            if (value.compareToIgnoreCase("Flexi Pay")==0) {
                int editrow=svUtils.findMap(gDataMapping, "flexiamount");
                setVisibility(editrow,View.VISIBLE);
            } else {
                int editrow = svUtils.findMap(gDataMapping, "flexiamount");
                setVisibility(editrow, View.GONE);
            }
        }
    }

    // Recomputes the yearly CTC whenever the gross monthly salary changes
    @Override
    protected void textChangeCallback(int mapid) {
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

        // The defaults (58% basic, no fixed allowance) apply to any funding other than SVCL. SVCL
        // switches to 50% basic, a 1600 fixed allowance and the lwf-based other allowance. The SAS
        // funding keeps 58% but adds a 1000 fixed allowance.
        double basicInPercentage = 0.58;
        String efunding = pref.getString("CallDataefunding", "error");
        double fixedAllowances = 0;
        boolean otherOrg = true;
        if (efunding.compareToIgnoreCase("SVCL")==0) {
            fixedAllowances = 1600;
            basicInPercentage = 0.5;
            otherOrg = false;
        }
        if (efunding.compareToIgnoreCase("SAS Servizio Private Limited")==0) {
            fixedAllowances = 1000;
            basicInPercentage = 0.58;
            otherOrg = true;
        }
        double fixedBasic = 1250;
        double hraPercentageOfBasic = 0.5;
        double esiPercentageMax = 21000;
        double esiEmployee = 0.0075;
        double esiEmployer = 0.0325;
        double lwf = 1;
        double lwf1 = 15;
        double professionaltax = 0.12;
        double professionaltaxmax = 1800;
        double ctcfixed = 500;


        double basicsalary = 0;
        double variablepay = 0;
        double hra = 0;
        double otherallowances = 0;
        double esionemployer = 0;
        double esionemployee = 0;
        double ctcamount = 0;
        double professionaltaxamount = 0;


        // Only a change to the grosspm row triggers a recomputation; a callback for any other row
        // falls through without effect.
        int editrow = svUtils.findMap(gDataMapping, "grosspm");
        int viewid = editrow;
        int flexiamount = svUtils.findMap(gDataMapping, "flexiamount");
        if (viewid == mapid) {

            String text = ((EditText) findViewById(viewid)).getText().toString();
            String text2 = "0";
            // When no flexi view exists (the SVCL case), flexi pay counts as "0". A hidden flexi
            // row still contributes whatever text it holds.
            if ( findViewById(flexiamount)!=null) {
                 text2 = ((EditText) findViewById(flexiamount)).getText().toString();
            }
            double salarypergross = svUtils.toDouble(text);
            double flexipay = svUtils.toDouble(text2);
            // Worked example with default funding, gross 20000 and flexi 0: basic is 11600 and HRA
            // is 5800. The variable pay is 20000 - (5800 + 11600 + 1250 + 0) + 11600 = 12950, so
            // professional tax is round(1554.0) = 1554, under the 1800 cap.
            basicsalary = Math.round(salarypergross * basicInPercentage);
            hra = Math.round(basicsalary * hraPercentageOfBasic);
            variablepay = salarypergross - (hra + basicsalary + fixedBasic + fixedAllowances);
            variablepay += basicsalary;
            professionaltaxamount = Math.round(variablepay*professionaltax);
            if (professionaltaxamount > professionaltaxmax) {
                professionaltaxamount = professionaltaxmax;
            }
            // The lwf-based figure is used only for SVCL; every other funding overrides it with
            // 4.81% of basic. In the example that is round(557.96) = 558.
            otherallowances = Math.round(((basicsalary/26)*lwf1*lwf)/12);
            if (otherOrg) {
                otherallowances = Math.round(basicsalary*(0.0481));
            }
            // The two ESI shares apply only when gross is at most 21000, and are taken on gross
            // minus 1250. In the example, 18750 * 0.0325 rounds to 609 and 18750 * 0.0075 rounds
            // to 141.
            if (salarypergross <= esiPercentageMax) {
                esionemployee = Math.round((salarypergross - fixedBasic) * esiEmployer);
                esionemployer= Math.round((salarypergross-fixedBasic)*esiEmployee);
            }

            // The monthly CTC adds both ESI shares, the allowances, professional tax, a fixed 500
            // and flexi pay to gross: 558 + 609 + 141 + 20000 + 1554 + 500 = 23362. It is written
            // as yearly, and double concatenation gives the text "280344.0".
            ctcamount = otherallowances + esionemployee + esionemployer + salarypergross + professionaltaxamount + ctcfixed + flexipay;

            ((EditText) findViewById(svUtils.findMap(gDataMapping, "offeredctc"))).setText("" + ctcamount*12);
        }

    }

    protected void showBack() {
    }

    @Override
    protected void buttonClickedCallback(int id){
        // Only the mBtnWithoutPhoto button is handled here; other ids are ignored.
        if (id ==  mBtnWithoutPhoto) {
            startDataupdate(false);
        }
    }

    private void startDataupdate(final boolean mandnatorycheck)  {
        // A non-empty message from autoCheck means validation failed. It is shown through handler
        // code 9999 and nothing is sent.
        String msg = autoCheck(gDataMapping);
        if (msg.length() > 0) {
            gIsAdding = false;
            sendhandlerMessage(9999, msg);
            return;
        }
        // The flag is set on the UI thread before the worker starts, and every exit path of the
        // worker clears it, so repeated taps cannot start parallel uploads.
        if (gIsAdding) {
            return;
        }
        gIsAdding = true;
        showNext();
    }
    protected void showNext() {
        // The dialog is created and shown on the UI thread; the worker thread dismisses it on each
        // outcome.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");

        progress.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String year = "kamaudit";
                    // A non-zero result from checkAllDataAndAdd ends the upload with no message of
                    // its own; it only resets the flag and closes the dialog.
                    if (checkAllDataAndAdd(year)!=0) {
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

                    List<String> hnames ;
                    List<String> detailValues ;
                    List<String> pics;
                    hnames = new ArrayList<String>();
                    detailValues=new ArrayList<String>();
                    pics=new ArrayList<String>();
                    // The key is built from the current date-time between "Anull" and "A", and it
                    // is sent as callid only on the insert path.
                    String key="Anull"+svUtilities.getCompleteDateTime()+"A";
                    // hnames and detailValues are parallel lists: each header must sit at the same
                    // index as its value, so every append below adds to both in step.
                    addMappingDataToList(detailValues, hnames, pref, gDataMapping);
                    detailValues.add(svUtilities.getFormattedDateHypen());
                    hnames.add("offerdate");
                    detailValues.add(svUtilities.getFormattedTime());
                    hnames.add("offertime");
                    detailValues.add("Sent For Approval");
                    hnames.add("offersent");
                    detailValues.add("Offer Details Added");
                    hnames.add("status");

                    svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int responsecode = 0;
                    // In offer mode the stored "CallDatarowno" is parsed and passed as rowno - 1,
                    // so a stored 5 updates index 4.
                    if (gAddCallMode.compareToIgnoreCase("offer") == 0) {
                        int rowno = svUtils.toINT(pref.getString("CallDatarowno", "error"));
                        responsecode = mGoogleServer.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL, rowno - 1, hnames, detailValues, null, "data");
                    } else {
                        // Inserts also carry callid and the literal text "=Row()" as rowno;
                        // updates send neither.
                        detailValues.add(key);
                        hnames.add("callid");

                        detailValues.add("=Row()");
                        hnames.add("rowno");
                        responsecode = mGoogleServer.insertDataInServer(svServerPaths.APP_JOB_CALL_DATA_URL, "", hnames, detailValues, "data");
                    }

                    // Only a response code of 1 counts as success and shows the uploaded message
                    // (code 9995). Any other code, including the initial 0, falls through to the
                    // failure message.
                    if (responsecode == 1) {
                        gIsAdding = false;
                        progress.dismiss();
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
                        return;
                    }
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    progress.dismiss();
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
                    progress.dismiss();
                }
            }
        });

        thread.start();

    }

    @Override
    protected void imageUploadedCallback(int mapid) {
        sendhandlerMessage(35, "2131296455");
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);


        // The upload name below is "audit_" + code + "_" + field key, so an absent code gives
        // "audit__" + key.
        String code = pref.getString("code", "");

        String name = svUtils.findMap(gDataMapping, mapid);
        // The local image path is stored under "image" plus the row id. An empty path skips the
        // upload, and the field's status is left untouched.
        String path = pref.getString("image" + mapid, "");
        if (path.length() > 0) {
            SharedPreferences.Editor editor = pref.edit();
            // Marks the field's preference as "inprogress" until imageUploadCompletedOnServer
            // replaces it with the server message or clears it.
            editor.putString(name, "inprogress");
            editor.commit();

            setTextinUILopper(gStatusEdit, "Uploading Image...");
            setLabelIcon(svUtils.findMap(gLabelDataMapping, name), android.R.drawable.ic_menu_rotate, Color.YELLOW);

            uploadImageOnServer(mapid, gUpdateActivity, path, "audit_" + code + "_" + name);
        }
    }

    @Override
    protected void imageUploadCompletedOnServer(int mapid, int responsecode, String msg) {
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String name = svUtils.findMap(gDataMapping, mapid);

        // On success the server's msg is stored under the field key and the label turns green. On
        // failure the key is cleared to "", the label turns red, an error dialog is queued, and
        // the without-photo button is shown again.
        if (responsecode == 1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(name, msg);
            editor.commit();


            setTextinUILopper(gStatusEdit, name + " image Uploaded.");
            setLabelIcon(svUtils.findMap(gLabelDataMapping,name), android.R.drawable.checkbox_on_background, Color.GREEN);
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(name, "");
            editor.commit();
            sendhandlerMessage(9999, "Error Uploading " + name + " Image.Try Again");
            setLabelIcon(svUtils.findMap(gLabelDataMapping,name), android.R.drawable.ic_delete, Color.RED);

            setTextinUILopper(gStatusEdit, "Error Uploading " + name + " Image.Try Again");
            findViewById(mBtnWithoutPhoto).setVisibility(View.VISIBLE);
        }

        sendhandlerMessage(34, "2131296455");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void createMessageHandler() {
        // A no-argument Handler binds to the looper of the thread that creates it, here the UI
        // thread from onCreate. That lets the worker thread's messages open dialogs on the main
        // thread. Messages are dispatched on arg1, not what.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.arg1) {
                    case 9999:
                        String data9999 = bundle.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, data9999);
                        break;
                    case 1:
                        String data = bundle.getString("message");
                        sendStatusMessage(data);
                        break;
                    case 9995:
                        String data9995 = bundle.getString("message");
                        // The success dialog goes through svUtils.dialogBox with mode 2, unlike
                        // failures, which use the plain dialogBoxNormal.
                        svUtils.dialogBox(gUpdateActivity, data9995, 2);
                        break;

                }
            }
        };
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within 2000 ms of the last accepted click are dropped; only accepted clicks
        // update mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }else{
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        switch (id) {
            case R.id.btn_stock_update:

                // The main button passes true, but startDataupdate's validation runs through
                // autoCheck either way.
                startDataupdate(true);

                break;
            case R.id.btn_back:
                // The back button is hidden in onCreate, and showBack is empty in this class.
                showBack();
                break;

        }
    }

    @Override
    protected void callbackImageStatus(double d, String msg) {
        // Each progress report overwrites the Status row with the raw value.
        setTextinUILopper(gStatusEdit," Uploading :"+d);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        // The Messenger reference is dropped when the activity is destroyed.
        mMessenger = null;
    }


}
