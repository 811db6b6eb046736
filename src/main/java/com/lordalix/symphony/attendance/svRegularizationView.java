/*
 * Shows the same regularization records as read-only HTML cards, filtered by the stored user code.
 * onCreate builds the filter and starts the base template's load. firstLoadCompleted and
 * searchTextChanged both call showPending, which rebuilds the cards from the flat gFirstValues
 * list. processInsideCustom1 still accepts "Approve:offset" and "Reject:offset" messages and asks
 * for confirmation. yesPressed then writes the new status for that record through
 * svGoogleTokenServer on a background thread, using the sheet row stored in the record.
 */
package com.lordalix.symphony.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRegularizationView extends svReportsInputTemplate {

    /**
     * Typed self reference used as the Context for dialogs, the HTML loader and the token server,
     * including inside the worker Runnable.
     */
    svRegularizationView mCurrentActivity;
    /**
     * Offset of the selected record's first value within gFirstValues; showPending sets it to -1
     * after rendering.
     */
    private int gIndex;
    private boolean gEnableEdit;
    private int gProcessed;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode  = true;
        gProcessed = 0;
        // Code and type default to "error" when absent from the app's private preferences.
        SharedPreferences userDetails = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String uin      =   userDetails.getString("code", "error");
        String type     =   userDetails.getString("type", "error");
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);

        txtHeader.setVisibility(View.GONE);
        if(type.contains("RRMO"))
            gEnableEdit = true;

        gFirstQuery = "uin=" + uin;
        // Most users are matched on column B; a type equal to RRMO, ignoring case, switches the
        // match to column AG.
        gFirstQuery = "Select * where B=" + uin;
        if(type.compareToIgnoreCase("RRMO")==0)
            gFirstQuery = "Select * where AG=" + uin;

        gFirstComboUrl = svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL;
        gCacheFileName = "";
        addSearchBox("View Regularization", 4);
        startFirstLoadingQ();

    }

    @Override
    protected void firstLoadCompleted()
    {
        // Once the first load is done, all records are rendered with an empty filter.
        showPending("");
    }

    @Override
    protected void searchTextChanged(String joinq)
    {
        // Uppercased so it can be compared with the uppercased record text in showPending, which
        // filters on gSearchString.
        joinq = joinq.toUpperCase();
        showPending(joinq);
    }

    /**
     * Regenerates the card HTML from scratch. Each record spans gFirstHeaderValues.size()
     * consecutive entries of gFirstValues, and startIndex points at the current record's first
     * entry.
     */
    protected void showPending(String joinq)
    {
        ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        mHTMLBSTables.reset();
        // Returns before the division when there are no headers, leaving the view as it was.
        if(gFirstHeaderValues.size()==0)
        {
            progressDialog.dismiss();
            return;
        }
        svHTMLBSTable p2HTMLBSTable = mHTMLBSTables.addNewBLock("LeadsTable");
        try
        {
            String temp;
            // Leftover values that do not fill a whole record are ignored: 50 values with 16
            // headers gives 3 records.
            int rCount = gFirstValues.size()/gFirstHeaderValues.size();
            int startIndex = 0;
            for(int i=0;i<rCount;i++)
            {
                if(gSearchString.length()>0)
                {
                    // Fields 1, 2, 3, 5, 13, 15 and 16 form the searchable text. On a miss,
                    // startIndex is still advanced so the next record is read from the right
                    // offset.
                    temp = gFirstValues.get(startIndex+1) + " " + gFirstValues.get(startIndex+2) + gFirstValues.get(startIndex+3) + gFirstValues.get(startIndex+5)+ gFirstValues.get(startIndex+13)+ gFirstValues.get(startIndex+15)+ gFirstValues.get(startIndex+16);
                    temp = temp.toUpperCase();
                    if(!temp.contains(gSearchString))
                    {
                        startIndex = startIndex + gFirstHeaderValues.size();
                        continue;
                    }
                }
                p2HTMLBSTable.createCard("border border-warning");
                p2HTMLBSTable.openCardSection("card-header bg-warning font-weight-bold");
                // The title uses fields 2 and 6, escaped by htmlText.
                String str = "Regularization for " + htmlText(gFirstValues.get(startIndex+2)) + " on " + htmlText(gFirstValues.get(startIndex+6));
                p2HTMLBSTable.addSpan(str,"float-left");
                p2HTMLBSTable.closeCardSection();

                p2HTMLBSTable.openCardSection("card-body");
                String temp2 = gFirstValues.get(startIndex+4);

                svHTMLTable p2HTMLTable;
                p2HTMLTable = new svHTMLTable(true, "table table-striped table-bordered");
                p2HTMLTable.createAndAddRowData("Type",htmlText(gFirstValues.get(startIndex+5)), 3);
                // The type in field 5 chooses which times to list: field 7 for mark in, field 9
                // for mark out, both for the combined type.
                if(gFirstValues.get(startIndex+5).compareToIgnoreCase("Only Mark In")==0)
                    p2HTMLTable.createAndAddRowData("In Time",htmlText(gFirstValues.get(startIndex+7)), 3);
                else if(gFirstValues.get(startIndex+5).compareToIgnoreCase("Only Mark Out")==0)
                    p2HTMLTable.createAndAddRowData("Out Time",htmlText(gFirstValues.get(startIndex+9)), 3);
                else if(gFirstValues.get(startIndex+5).compareToIgnoreCase("Mark In and Mark Out")==0) {
                    p2HTMLTable.createAndAddRowData("In Time", htmlText(gFirstValues.get(startIndex + 7)), 3);
                    p2HTMLTable.createAndAddRowData("Out Time",htmlText(gFirstValues.get(startIndex+9)), 3);
                }
                p2HTMLTable.createAndAddRowData("Reason",htmlText(gFirstValues.get(startIndex+13)), 3);
                p2HTMLTable.createAndAddRowData("Remarks",htmlText(gFirstValues.get(startIndex+14)), 3);
                p2HTMLTable.createAndAddRowData("Status",htmlText(gFirstValues.get(startIndex+15)), 3);
                p2HTMLTable.closetable();
                // No remarks box or action buttons are added here; each card holds only the
                // details table.
                p2HTMLBSTable.addHTML(p2HTMLTable.getData());
                p2HTMLBSTable.addHTML("<br><br><br><br>");
                p2HTMLBSTable.closeCard();

                p2HTMLBSTable.closeContainer();
                startIndex = startIndex + gFirstHeaderValues.size();

            }

            progressDialog.dismiss();

        }catch(Exception ex)
        {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
        String html = p2HTMLBSTable.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    @Override
    protected void processInsideCustom1(String msg)
    {
        // A message must look like "Action:offset"; anything without a second part is dropped.
        String command[] = msg.split(":");
        if(command.length<2)
            return;
        gIndex = svUtils.toINT(command[1]);
        // finish does not stop this method, but the remaining checks only match Reject and
        // Approve.
        if(command[0].compareToIgnoreCase("GoBack")==0)
            finish();
        if(command[0].compareToIgnoreCase("Reject")==0)
            processSales(gIndex, "Reject");
        if(command[0].compareToIgnoreCase("Approve")==0)
            processSales(gIndex, "Approve");
    }

    /**
     * Shows a yes/no prompt and hands pName on as the action that yesPressed receives; the record
     * to change is taken from gIndex.
     */
    private void processSales(final int index, final String pName) {
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to " + pName + " this ?",pName);
    }

    /**
     * Returns null unchanged, otherwise HTML-escapes the value so record text cannot alter the
     * page markup.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
    /**
     * Sends the status change for the record at gIndex off the UI thread, because the server call
     * blocks.
     */
    @Override
    protected void yesPressed(final String pName) {
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentIndex = gIndex;
                    String uin = gFirstValues.get(currentIndex+0);

                    // sheet row number is stored in the last column of the record
                    int rowIndex = svUtils.toINT(gFirstValues.get(currentIndex + gFirstHeaderValues.size()-1))-1;
                    // For rowIndex above: with 20 headers and gIndex 40, the value at position 59
                    // is read, so "12" becomes row 11.
                    List<String> newValues = new ArrayList<>();
                    List<String> headerValues = new ArrayList<>();


                    // Any action other than Approve is written as Rejected. newValues and
                    // headerValues are parallel lists, here updating the single column "status".
                    if(pName.compareToIgnoreCase("Approve")==0)
                        newValues.add("Approved");
                    else
                        newValues.add("Rejected");
                    headerValues.add("status");
                    SharedPreferences userDetails = svRegularizationView.this
                            .getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    svGoogleTokenServer mGoogleTokenServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // Only a return value of 1 counts as success; any other value reports "Unable
                    // to Process."
                    if (mGoogleTokenServer.updateDataOnServerv4(svServerPaths.APP_AUDIT_NEW_URL, rowIndex, headerValues, newValues,null, "data") == 1) {
                        sendhandlerMessage(9999, "Processed");
                        // Stores the action name in field 30 of the cached record, then sends
                        // message 27 after the dialog is closed.
                        gFirstValues.set(currentIndex+30, pName);
                        progressDialog.dismiss();
                        sendhandlerMessage(27, "Processed");
                    } else
                    {
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, "Unable to Process.");
                    }
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to Process");

                }
            }
        });

        t.start();
    }

    @Override
    protected void processInsideCustom2(String msg)
    {

    }

}
