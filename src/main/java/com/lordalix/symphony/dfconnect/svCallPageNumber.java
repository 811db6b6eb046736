/*
 * Asks one yes/no question and either moves on or records the call. The card and its buttons come
 * from showLeads, and answers arrive in processInsideCustom1 as action:index strings. Yes stores
 * MarkType as MarkOut and opens svGivePen. No runs showNext, which fills two index-aligned lists
 * from the shared preferences file plus this call's fixed answers, and inserts them as one server
 * row from a background thread.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCallPageNumber extends svReportsInputTemplate {
    /**
     * Assigned in onCreate so the Runnable in showNext can use the activity as its Context.
     */
    svCallPageNumber mCurrentActivity;
    private boolean mInitialized;
    private int gProcessed;
    private boolean gIsSAS;
    private int gIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;
        TextView header=(TextView)this.findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences(
                "com.lordalix.symphony.app", 0);
        String name = sharedPreferences.getString("code", "error");
        String type = sharedPreferences.getString("MarkType", "error");
        String state = sharedPreferences.getString("emstate", "error");
        String emdepartment = sharedPreferences.getString("emdepartment", "error");
        String funding = sharedPreferences.getString("funding", "error");

        mInitialized=false;
        gIsSAS=false;
        String dtype = sharedPreferences.getString("type", "error");
        // Draws the card at once; firstLoadCompleted draws it again when it is called.
        showLeads("");
    }

    @Override
    protected void comboSelected(AdapterView<?> arg0, View arg1, int arg2,
                                 long arg3) {
        // Redraws on combo changes only after mInitialized is set and autoselect accepts the
        // combo's id.
        if ( mInitialized == true)
        {
            if (autoselect(arg0.getId()))
                showLeads("");
        }
    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String currText) {
        showLeads(currText);
    }

    /**
     * Builds the page from an empty state each time: reset, then one card with Yes and No in the
     * footer, then a Back button after the card.
     */
    protected void showLeads(String searchstring) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "com.lordalix.symphony.app", 0);
        String rrstatus=sharedPreferences.getString("rrstatus", "");

        mHTMLBSTables.reset();

        svHTMLBSTable bs = mHTMLBSTables.addNewBLock("LeadsTable");

        try {
            //CREATE Card
            bs.addContainer();
            bs.createCard("border border-warning");
            bs.openCardSection("card-header bg-warning font-weight-bold");
            bs.addSpan(getResources().getString(R.string.sharemobile),"float-left");
            bs.closeCardSection();
            bs.openCardSection("card-body");
            bs.closeCardSection();
            bs.openCardSection("card-footer");
            // callCustom1 hands "Yes:0" or "No:0" to processInsideCustom1, and the fixed 0 only
            // fills gIndex.
            bs.addButtonInterface(this.getString(R.string.yes), "btn btn-success", "float-left", "callCustom1", "Yes:" + 0, "fa fa-check");
            bs.addButtonInterface(this.getString(R.string.no), "btn btn-danger", "float-right", "callCustom1", "No:" + 0, "fa fa-ban");
            bs.closeCardSection();
            bs.closeCard();
            bs.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();

        }
        bs.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:" + 0, "fa fa-ban");
        String details1 = bs.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, details1);
    }

    @Override
    protected void  processInsideCustom1(String callData) {

        
        // Splits on colons; fewer than two parts means there is no index, and the call is ignored.
        String[] parts=callData.split(":");
        if (parts.length < 2) return;
        gIndex=svUtils.toINT(parts[1]);
        if (parts[0].compareToIgnoreCase("Yes")==0) {
            Intent intent=new Intent(mCurrentActivity, svGivePen.class);
            SharedPreferences sp = mCurrentActivity.getSharedPreferences(
                    "com.lordalix.symphony.app", 0);
            SharedPreferences.Editor ed=sp.edit();
            // The value is committed synchronously before startActivity, so it is already stored
            // when the next screen is created.
            ed.putString("MarkType","MarkOut");
            ed.commit();
            startActivity(intent);
            finish();
            return;
        }
        if (parts[0].compareToIgnoreCase("No")==0) {

            // No leads to the upload instead of a new screen, and this page stays open while the
            // upload runs.
            showNext();
        }
    }

    @Override
    protected void showNext() {
        // The dialog is shown before the thread starts, and each outcome inside the Runnable
        // dismisses it and clears gIsAdding.
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();

        Runnable r = new Runnable() {
            public void run() {
                try {
                    // Stops without uploading when checkAllDataAndAdd returns anything but 0.
                    if (checkAllDataAndAdd("kamaudit")!=0) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }

                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);

                    List<String> values=new ArrayList<>();
                    List<String> columns=new ArrayList<>();
                    List<String> snaps=new ArrayList<>();

                    String ucode=sharedPreferences.getString("code", "0");
                    // The helper fields go first, and the fixed call fields follow in the same
                    // order in both lists.
                    addEmployeeDataToList(values,columns, sharedPreferences);
                    addMappingDataToList(values,columns, sharedPreferences, gDataMapping);
                    addTimeAndDate(values,columns, sharedPreferences);
                    addGpsDataToList(values,columns,sharedPreferences);

                    String masterrow = sharedPreferences.getString("masterrow", "error");
                    String callingid = sharedPreferences.getString("callingid", "error");

                    // The call id is "A" + user code + complete date-time + "A"; with code 57 it
                    // starts "A57" and ends with "A".
                    values.add("A" + ucode+svUtilities.getCompleteDateTime()+"A");
                    columns.add("callid");

                    values.add("yes");
                    columns.add("child2to15");

                    // svCallPage2 sends yes for consumeddrink; this row sends no, and also sends
                    // readypurchase as no, a column svCallPage2 does not send.
                    values.add("no");
                    columns.add("consumeddrink");

                    values.add("no");
                    columns.add("readypurchase");

                    values.add(sharedPreferences.getString("callstarttime", "error"));
                    columns.add("starttime");

                    values.add(svUtilities.getFormattedTime());
                    columns.add("endtime");

                    // rowno is sent as the literal text =Row() rather than as a number the app
                    // computes.
                    values.add("=Row()");
                    columns.add("rowno");

                    svGoogleTokenServer service=new svGoogleTokenServer(mCurrentActivity,mMessenger);

                    // A result of 1 is success; every other value reports failure through
                    // sendhandlerMessage.
                    int res=service.insertDataInServer(svServerPaths.APP_ACTIVITY_DATA_URL, "", columns,values, "data");
                    if (res==1) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        sendhandlerMessage(9994,getString(R.string.datauploadedonserver));
                    } else {
                        sendhandlerMessage(9999,getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Exceptions, including those thrown by the helper methods, report failure
                    // with the exception message appended.
                    gIsAdding = false;
                    sendhandlerMessage(9999,mCurrentActivity.getString(R.string.unabletoupdatedata)+e.getMessage());
                    progressDialog.dismiss();
                }
            }};
        // Starts the upload thread and returns immediately, leaving the dialog up.
        Thread background = new Thread(r);
        background.start();
    }
}
