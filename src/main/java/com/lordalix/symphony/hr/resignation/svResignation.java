/*
 * Builds a resignation entry form and sends it to the resignation sheet as a new row or as an
 * update of an existing row, depending on the "resignmode" preference. onCreate adds input rows
 * through the template and records each field's server column in gDataMapping. In "new" mode it
 * pre-fills the employee fields from ResignData* preferences, and in "Update" mode it autofills
 * the whole form from them. Picking a Type refills the Reason combo through comboSelected.
 * showNext validates the form, gathers the header and value lists and inserts or updates the row
 * on a worker thread under a progress dialog.
 */
package com.lordalix.symphony.hr.resignation;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svResignation  extends svReportsInputTemplate {
    svResignation gUpdateActivity;
    List<String> gHeaderlist=new ArrayList<>();
    List<String> gModellist=new ArrayList<>();
    /**
     * View id of the Reason combo, kept when the combo is created.
     */
    private int gSecondReason;
    /**
     * Holds the id of the Recovery row first, then the id of the Remarks row, which always
     * replaces it.
     */
    private int gTotalClaim;
    /**
     * "resignmode" preference: "Update" edits an existing row, "new" pre-fills the employee
     * fields, and "Self" hides the notice rows.
     */
    private String gAddCallMode;
    private int gButtonSelectEMp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity=this;
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
        TextView t=((TextView)findViewById(R.id.txtHeader));
        t.setVisibility(View.VISIBLE);
        t.setText("Resignation");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.btn_back)).setVisibility(View.GONE);
        ((TableRow)findViewById(R.id.tablerowcontrols)).setVisibility(View.VISIBLE);

        // The mode is read before any row is built, because it decides the button text, the
        // pre-filling, the attachment button and the submit path.
        gAddCallMode=pref.getString("resignmode","error");

        String loginDepartment=pref.getString("emstate","error");
        pref.getString("emdepartment","error");

        if (gAddCallMode.compareToIgnoreCase("Update") == 0) {
            ((Button) findViewById(R.id.btn_stock_update)).setText("Update Call");
        } else {
            ((Button) findViewById(R.id.btn_stock_update)).setText("Add Data");
        }

        int   mResId;


        gDataMapping.clear();
        // A paired row returns the id of its second field, so the first field (UIN here) is
        // mResId-1.
        mResId = addInputRow("EditREditR", "UIN##Name", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(mResId-1, "euin", "Edit"));
        gDataMapping.add(new svFieldMapper(mResId, "ename", "Edit"));

        // Only "new" mode pre-fills the employee fields; "Update" mode fills every mapped field
        // later through autofill.
        if (gAddCallMode.compareToIgnoreCase("new") == 0) {
            setTextinUILopper(mResId, pref.getString("ResignDataname", "error"));
            setTextinUILopper(mResId-1, pref.getString("ResignDatauin", "error"));
        }

        mResId = addInputRow("EditREditR", "Branch##Designation", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(mResId-1, "ebranch", "Edit"));
        gDataMapping.add(new svFieldMapper(mResId, "edesignation", "Edit"));

        if (gAddCallMode.compareToIgnoreCase("new") == 0) {
            setTextinUILopper(mResId, pref.getString("ResignDatadesignation", "error"));
            setTextinUILopper(mResId-1, pref.getString("ResignDatabranch", "error"));
        }

        // Index 0 is a placeholder entry; only this combo is registered for change callbacks,
        // which drive the Reason list.
        String[] mRHeaders={"Please Select One..","Resignation","Asked to Leave","Termination","Absconding","Demise","Joining Cancel","Contract End"};
        mResId = addComboOptions(mRHeaders, "Type", 2);
        gDataMapping.add(new svFieldMapper(mResId , "resignationtype", "Combo"));
        registerComboChange(mResId);

        // Starts with only a placeholder, and comboSelected replaces its options once a Type is
        // picked.
        String[] mRReason={"Please Select One.."};
        mResId = addComboOptions(mRReason, "Reason", 2);
        gDataMapping.add(new svFieldMapper(mResId , "reason", "Combo"));
        gSecondReason=mResId;

        mResId = addInputRow("DateF", "Date of Resignation", -1, "", svFieldType.NONEMPTYDATETIME, 2);
        gDataMapping.add(new svFieldMapper(mResId , "dateofresign", "Date"));

        // The notice and recovery rows are added only when the "emstate" preference is "Head
        // Office" and the mode is not "Self", so a submission may have fewer mapped fields.
        if ( loginDepartment.compareToIgnoreCase("Head Office") == 0 &&
                gAddCallMode.compareToIgnoreCase("Self") != 0) {

            mResId = addInputRow("ComboR", "", R.array.yesnona, "Notice Period Served", svFieldType.ANY, 2);
            gDataMapping.add(new svFieldMapper(mResId , "noticeserved", "Combo"));

            mResId = addInputRow("ComboR", "", R.array.yesnona, "Notice Waived Off", svFieldType.ANY, 2);
            gDataMapping.add(new svFieldMapper(mResId , "noticewaived", "Combo"));

            mResId = addInputRow("ComboR", "", R.array.yesnona, "Notice Recovered", svFieldType.ANY, 2);
            gDataMapping.add(new svFieldMapper(mResId , "noticerecovered", "Combo"));

            gTotalClaim = addInputRow("EditNH", "Recovery", -1, "", svFieldType.NONEMPTY, 2);
            gDataMapping.add(new svFieldMapper(gTotalClaim , "recovery", "Edit"));
        }


        // Remarks is added in every mode, and the reuse of gTotalClaim means that it no longer
        // points to the Recovery row.
        gTotalClaim = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svFieldMapper(gTotalClaim , "remarks", "Edit"));

        // The label is recorded in gLabelDataMapping rather than gDataMapping, so it is kept apart
        // from the submitted field values.
        mResId = addInputRow("Label", "Resignation Letter", -1, "", svFieldType.ANY, 2);
        gLabelDataMapping.add(new svFieldMapper(mResId , "fnfform", "Label"));

        // Outside "Update" mode, an image button collects the resignation letter, and the
        // "fnfcopy" preference is set to empty so each new form starts with no attachment.
        if (gAddCallMode.compareToIgnoreCase("Update") != 0) {
            mResId = addInputRow("ButtonIW", "fnfcopy", -1, "Resignation Letter", svFieldType.IMAGEBUTTON, 2, gUpdateActivity);
            gDataMapping.add(new svFieldMapper(mResId  , "fnfcopy", "Internal"));
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("fnfcopy", "");
            editor.commit();
        }

        // Autofill runs after every row exists, because it fills the fields listed in gDataMapping
        // from the ResignData-prefixed preferences.
        if (gAddCallMode.compareToIgnoreCase("Update") == 0) {
            svUtils.autofill(gUpdateActivity, gDataMapping, "ResignData");
        }

    }

    /**
     * Maps the selected Type text to its list of reasons and replaces the options of the combo
     * mapped to "reason". For example, picking "Termination" leaves two choices: Fraudulent
     * Activity and Disciplinary Issues.
     */
    protected void comboSelected(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {
        Spinner spinner = (Spinner) findViewById(pAdapterView.getId());
        String value = spinner.getSelectedItem().toString();
        if (value.compareToIgnoreCase("Resignation") == 0) {
            String[] mArray = {"Better Prospects","Personal Reasons","Employee Relocation","Medical Issues","Transfer to Group Company"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        } else if(value.compareToIgnoreCase("Asked to Leave")==0){
            String[] mArray = {"Performance Issues"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        } else if(value.compareToIgnoreCase("Termination")==0){
            String[] mArray = {"Fraudulent Activity","Disciplinary Issues"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }else if(value.compareToIgnoreCase("Absconding")==0){
            String[] mArray = {"Unauthorised Absent"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }else if(value.compareToIgnoreCase("Demise")==0){
            String[] mArray = {"Demise"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }else if(value.compareToIgnoreCase("Joining Cancel")==0){
            String[] mArray = {"Not Interested to Continue","Duplicate ID"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }else if(value.compareToIgnoreCase("Contract End")==0){
            String[] mArray = {"Contract End"};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }  else {
            // The placeholder or any unmatched text brings the Reason combo back to a single
            // placeholder entry.
            String[] mArray = {"{Please Select One ..."};
            processComboOptions("reason", new ArrayList<>(Arrays.asList(mArray)), "Reason");
        }


    }

    /**
     * Each text change posts message 3 with "Total" to the template's handler.
     */
    protected void textChangeCallback(int pPosition) {
        sendhandlerMessage(3, "Total");

    }

    protected void buttonClickedCallback(int pPosition) {

    }

    /**
     * Shows an indeterminate dialog, then validates and submits on a worker thread. Every path
     * clears gIsAdding and dismisses the dialog.
     */
    protected void showNext() {

        final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Updating....");
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A nonzero result from validation stops the submission before anything is
                    // sent.
                    if(checkAllDataAndAdd("kamaudit")!=0) {
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }
                    SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
                    List<String> mValues = new ArrayList<>();
                    List<String> hValues = new ArrayList<>();
                    svGoogleTokenServer mTokenServer;
                    int lResult;

                    // hValues holds column names and mValues holds their values at matching
                    // positions, so each add must push to both lists in the same order.
                    addEmployeeDataToList(mValues, hValues, pref);
                    addMappingDataToList(mValues, hValues, pref, gDataMapping);

                    mTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);

                    if(gAddCallMode.compareToIgnoreCase("Update") != 0) {
                        // The resign code is "A", then the login code, then the complete
                        // date-time, then "A". For a login code 123 it reads "A123" followed by
                        // the date-time and "A".
                        mValues.add("A" + pref.getString("code", "0") + svUtilities.getCompleteDateTime() + "A");
                        hValues.add("resigncode");
                        mValues.add(svUtilities.getCompleteDate());
                        hValues.add("resigndate");
                        mValues.add(svUtilities.getFormattedTime());
                        hValues.add("resigntime");

                        // The literal text "=Row()" is sent as the rowno value.
                        mValues.add("=Row()");
                        hValues.add("rowno");

                        mValues.add("Submitted");
                        hValues.add("status");

                        lResult = mTokenServer.insertDataInServer(svServerPaths.APP_RESIGNED_URL,"",hValues, mValues,"data");

                    }else{
                        // In "Update" mode the saved rowno preference, minus one, is passed to
                        // updateDataOnServerv4 as the row to rewrite.
                        int mResId = svUtils.toINT(pref.getString("ResignDatarowno", "error"));
                        lResult = mTokenServer.updateDataOnServerv4(svServerPaths.APP_RESIGNED_URL,mResId-1,hValues, mValues, null,"data");
                    }
                    // A result of 1 posts message 9995 with the uploaded text, and any other
                    // result posts message 9999 with the failure text.
                    if (lResult == 1) {
                        gIsAdding = false;
                        pd.dismiss();
                        sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
                    } else {
                        sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + e.getMessage());
                    pd.dismiss();
                }
            }
        }).start();

    }



}
