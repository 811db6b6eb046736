/*
 * Lists the dealers on the current user's plan, loaded from the tertiary data URL, as a radio list
 * in an HTML card with a filter box, a start button and a non-PJP exception box. The template
 * holds the loaded rows as one flat list, gFirstValues, with gFirstHeaderValues.size() fields per
 * row. It calls firstLoadCompleted and searchTextChanged, and both redraw through showPending. A
 * radio choice sets gIndex. Start then stores the chosen dealer's code, name and plan flag in
 * shared preferences and opens GPS capture for a dealer visit.
 */
package com.lordalix.symphony.pjp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSelectDealer extends svReportsInputTemplate {
    /**
     * Row index of the chosen dealer; it is -1 until a radio item is picked, and showPending
     * resets it on every redraw.
     */
    private int gIndex;
    /**
     * Counts successful attendance updates made by updateAttendance.
     */
    private int gProcessed;
    svSelectDealer mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;


        TextView lHeader = (TextView) findViewById(R.id.txtHeader);
        lHeader.setVisibility(View.GONE);


        SharedPreferences shared = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lUserCode = shared.getString("code", "error");
        String lUserName = shared.getString("type", "error");
        // The user type is lowercased and followed by "id". For example, type "TL" and code "123"
        // give (tlid="123" or tlid=123).
        gFirstQuery ="(";
        gFirstQuery +=lUserName.toLowerCase();gFirstQuery +="id";gFirstQuery +="=";gFirstQuery += "\"";
        gFirstQuery += lUserCode;gFirstQuery += "\"";gFirstQuery +=" or ";
        gFirstQuery +=lUserName.toLowerCase();gFirstQuery +="id";gFirstQuery +="=";
        gFirstQuery += lUserCode;gFirstQuery += ")";
        gFirstComboUrl = svServerPaths.APP_TERTIARY_URL;
        gCacheFileName = "";

        startFirstLoading();

    }

    @Override
    protected void firstLoadCompleted()
    {
        showPending("");
    }

    @Override

    protected void searchTextChanged(String pSearchText) {
        showPending(pSearchText);
    }



    ///////////////////////////////////////////////////////////
    // show HTML
    //////////////////////////////////////////////////////////
    protected void showPending (String pFilterText)
    {

        int lIndex;
        String lHTML;
        mHTMLBSTables.reset();

        // With no header fields the row width would be zero, so the screen closes before the
        // division below.
        if (gFirstHeaderValues.size() == 0) {
            this.finish();
            return;
        }
        int lMax = gFirstValues.size();
        int lHeaderSize = gFirstHeaderValues.size();

        // Integer division drops any trailing partial row.
        int lRecords = lMax/lHeaderSize;

        int lIndex1 = 0;

        svHTMLBSTable lCurrentTable = mHTMLBSTables.addNewBLock("LeadsTable");


        try {

            // Rows that fail the filter leave a null slot instead of being removed, which keeps
            // each label at its row's position.
            String[] lDealerList = new String[lRecords];

            lIndex = 0;
            for (int i=0;i<lRecords;i++) {

                String lDealerName = gFirstValues.get(lIndex1 + 7);
                if ((pFilterText.length() == 0) || lDealerName.toUpperCase().contains(pFilterText.toUpperCase()))
                    lDealerList[lIndex] = gFirstValues.get(lIndex1 + 3) +
                            "-"+gFirstValues.get(lIndex1 + 4);

                lIndex ++;
                lIndex1 += lHeaderSize;
            }

            lCurrentTable.addContainer();
            lCurrentTable.createCard("border border-warning");
                lCurrentTable.openCardSection("card-header bg-warning font-weight-bold");

                    lCurrentTable.addSpan("PJP For the Day", "float-left");

                lCurrentTable.closeCardSection();
                lCurrentTable.openCardSection("card-body");

                    lCurrentTable.addRadioList("", " bg-success ", "float-left", "callRadio", "RadioAction:" + lIndex1,
                                                    "fa fa-tasks", lDealerList);

                lCurrentTable.closeCardSection();
                    // Button ids carry an action name before the colon, which processInsideCustom1
                    // splits on.
                    lCurrentTable.addButtonInterface("Start PJP Visit", "btn btn-success", "float-left", "callCustom1","Start:"+lIndex1,
                                                    "fa fa-check");
                    lCurrentTable.addParageaph();
                    lCurrentTable.addParageaph();
                    lCurrentTable.openCardSection("card-footer");
                    // The box id "Remarks:" plus the same suffix as the Exception button lets
                    // processInsideCustom1 find this box from the button id.
                    lCurrentTable.addTextBox("Reason For Non PJP Visit", 3, "", "callEdit", "Remarks:"+lIndex1);
                    lCurrentTable.addButtonInterface("Exception(Non PJP)", "btn btn-danger", "float-left", "callCustom1","Exception:"+lIndex1,
                    "fa fa-ban");
            lCurrentTable.closeCardSection();
            lCurrentTable.closeCard();
            lCurrentTable.closeContainer();
        } catch (Exception e1) { e1.printStackTrace(); }


        lHTML = lCurrentTable.getHTML();
        // Redrawing clears the selection, so a dealer must be picked again after each filter
        // change.
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,lHTML);


    }


    @Override
    protected void processInsideCustom1(String pString) {


        sendhandlerMessage(27,"");

        String lSplits[] = pString.split(":");

        // Ids without a colon are ignored.
        if (lSplits.length < 2)
            return;

        String lRemarks;
        lRemarks = getEditBoxValue("Remarks:"+lSplits[1]);

        if (lSplits[0].compareToIgnoreCase("Exception") == 0) {
            if ((lRemarks != null) && (lRemarks.length() > 0)) {

                sendhandlerMessage(9999, "Remarks Missing");

            } else {
                sendhandlerMessage(9999, "Remarks Missing");

            }

            return;
        }

        // Checked after the Exception branch, so an exception press does not need a selection.
        if (gIndex == -1)
        {
            sendhandlerMessage(9999, "Select Dealer");
            return;
        }
        if (lSplits[0].compareToIgnoreCase("Start") == 0) {

            // gIndex times the row width gives the row's first field; for example, row 2 of
            // 20-field rows starts at 40, so the code is at 43 and the name at 44.
            int lIndex1 = gIndex * gFirstHeaderValues.size();

            SharedPreferences.Editor sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit();
            sharedpreferences.putString("dooutletcode", gFirstValues.get(lIndex1 + 3));
            sharedpreferences.putString("dooutletname", gFirstValues.get(lIndex1 + 4));
            // The row's first field becomes frompjp, which the visit menu compares with "yes" to
            // choose between updating and inserting the plan row.
            sharedpreferences.putString("frompjp", gFirstValues.get(lIndex1 + 0));
            // commit writes synchronously, so the values are stored before the GPS screen starts
            // and reads them.
            sharedpreferences.commit();

            Intent newScreen;
            newScreen = new Intent(this, svCaptureGPSData.class);
            newScreen.putExtra("TargetView", "DEALERVISIT");
            startActivity(newScreen);
            this.finish();

        }
    }

    @Override
    protected void processInsideRadio(String RadioID, String pSelected, String pValue) {
        // pSelected is parsed as an integer row index.
        gIndex =svUtils.toINT(pSelected);

    }


    /**
     * On a worker thread, writes the remarks and status into the attendance row whose validateid
     * equals gFirstValues at gIndex + 15. On success it sets gFirstValues at gIndex to DONE and
     * counts it in gProcessed, and any failure or exception dismisses the dialog with a message.
     */
    private void updateAttendance(final int pAction,final String pOption,final String pRemarks)
    {

        final ProgressDialog pDialog = new ProgressDialog(mCurrentActivity);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Approving..");
        pDialog.show();

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {


                    int lIndex1 = gIndex;
                    String lDealerCode =gFirstValues.get(lIndex1 + 15);
                    int lResult;
                    List<String> changedValues = new ArrayList<String>(); //has the new values of server
                    List<String> resultString = new ArrayList<String>();
                    List<String> changedKeys = new ArrayList<String>();



                    svUtilities.getDay();
                    svUtilities.getMonth();

                    changedValues.add(pRemarks);
                    changedKeys.add("roremarks");
                    changedValues.add(pOption);
                    changedKeys.add("rostatus");
                    svGoogleTokenServer lToken = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    String lComboUrl = "https://spreadsheets.google.com/feeds/list/ATTENDANCE_SPREADSHEET_ID/1/private/full";
                    String lQuery ="validateid=";lQuery += lDealerCode;

                    lResult =lToken.updateDataOnServer(lComboUrl, lQuery, changedKeys, changedValues, resultString);

                    if (lResult == 1) // all ok
                    {
                        gProcessed++;

                        gFirstValues.set(lIndex1+0,"DONE");
                        pDialog.dismiss();

                        sendhandlerMessage(27,"");

                    } else {
                        pDialog.dismiss();
                        sendhandlerMessage(1, "Unable to Process Attendance.");

                    }
                } catch ( Exception e ) {
                    pDialog.dismiss();
                    sendhandlerMessage(9999, "Unable to load data.Poor connectivity.");
                }

            }
        }
        );

        thread.start();


    }
}
