/*
 * Lets a manager review attendance regularization requests and approve or reject the pending ones.
 * onCreate builds a row filter from the stored user code and type, then starts the base template's
 * load. When loading finishes or the search text changes, showPending renders each matching record
 * as an HTML card, and pending cards get a remarks box and Approve/Reject buttons. A button press
 * reaches processInsideCustom1 as "Action:offset", which stores the record offset in gIndex and
 * the typed remarks in gRemarks and asks for confirmation. yesPressed then sends the decision to
 * the server on a background thread, using those two fields.
 */
package com.lordalix.symphony.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

import java.net.URLEncoder;

public class svRegularizationApprove extends svReportsInputTemplate {

    /**
     * Typed self reference used as the Context for dialogs and the HTML loader, including from the
     * anonymous Runnable in yesPressed.
     */
    svRegularizationApprove mCurrentActivity;
    /**
     * Offset of the selected record's first value inside gFirstValues, not a record number;
     * showPending resets it to -1 after each render.
     */
    private int gIndex;
    /**
     * Set to true in onCreate and not changed in this class, so every Pending card gets the
     * remarks box and buttons.
     */
    private boolean gEnableEdit;
    private int gProcessed;
    /**
     * Remarks typed for the selected record, captured on the button press and read later by the
     * thread in yesPressed.
     */
    private String gRemarks;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode  = true;
        gProcessed = 0;
        // Code and type fall back to "error" when they were never stored, and that value then ends
        // up in the filter below.
        SharedPreferences userDetails = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String uin      =   userDetails.getString("code", "error");
        String type     =   userDetails.getString("type", "error");
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);

        txtHeader.setVisibility(View.GONE);

        gEnableEdit = true;
        gFirstQuery = "uin=" + uin;
        // Records are matched on column E against the user's code; a user whose type is exactly
        // RRMO, in any case, is matched on column AG instead.
        gFirstQuery = "Select * where E=" + uin;
        if(type.compareToIgnoreCase("RRMO")==0)
            gFirstQuery = "Select * where AG=" + uin;

        // The query and data URL are both assigned before startFirstLoadingQ starts the load.
        gFirstComboUrl = svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL;
        gCacheFileName = "";
        addSearchBox("View Regularization", 4);
        startFirstLoadingQ();

    }

    @Override
    protected void firstLoadCompleted()
    {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String joinq)
    {
        joinq = joinq.toUpperCase();
        showPending(joinq);
    }

    /**
     * Rebuilds the whole card list from gFirstValues, a flat list that holds each record's values
     * back to back, gFirstHeaderValues.size() values per record.
     */
    protected void showPending(String joinq)
    {
        ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        mHTMLBSTables.reset();
        // Without headers there is no record width to divide by, so it returns early and the view
        // is not reloaded.
        if(gFirstHeaderValues.size()==0)
        {
            progressDialog.dismiss();
            return;
        }
        svHTMLBSTable p2HTMLBSTable = mHTMLBSTables.addNewBLock("LeadsTable");
        try
        {
            String temp;
            // Integer division drops a trailing partial record: 47 values with 15 headers gives 3
            // records.
            int rCount = gFirstValues.size()/gFirstHeaderValues.size();
            int startIndex = 0;
            for(int i=0;i<rCount;i++)
            {
                // The filter text joins fields 1, 2, 3, 5, 13, 15 and 16 of the record. A record
                // that does not contain gSearchString is skipped, but startIndex still moves on by
                // one record width so later offsets stay aligned.
                if(gSearchString.length()>0)
                {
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
                // The header shows fields 2 and 6, HTML-escaped like every value placed into the
                // page.
                String str = "Regularization for " + htmlText(gFirstValues.get(startIndex+2)) + " on " + htmlText(gFirstValues.get(startIndex+6));
                p2HTMLBSTable.addSpan(str,"float-left");
                p2HTMLBSTable.closeCardSection();

                p2HTMLBSTable.openCardSection("card-body");
                String temp2 = gFirstValues.get(startIndex+4);

                svHTMLTable p2HTMLTable;
                p2HTMLTable = new svHTMLTable(true, "table table-striped table-bordered");
                p2HTMLTable.createAndAddRowData("Type",htmlText(gFirstValues.get(startIndex+5)), 3);
                // Field 5 holds the regularization type and decides whether the in time (field 7),
                // the out time (field 9), both, or neither is listed.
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
                p2HTMLBSTable.addHTML(p2HTMLTable.getData());
                if (gEnableEdit) {
                    // Actions appear only when field 15 equals Pending in any case. The box id and
                    // the button payloads carry startIndex: with 20 headers, the third record uses
                    // "Remarks:40" and "Approve:40".
                    if(gFirstValues.get(startIndex+15).compareToIgnoreCase("Pending")==0)
                    {
                        p2HTMLBSTable.addTextBox("Remarks",3,"","callEdit","Remarks:"+ startIndex);
                        p2HTMLBSTable.addButtonInterface("Approve", "btn btn-success","float-left", "callCustom1", "Approve:" + startIndex,"fa fa-check");
                        p2HTMLBSTable.addButtonInterface("Reject", "btn btn-danger", "float-right","callCustom1", "Reject:" + startIndex,"fa fa-ban");
                    }
                }
                p2HTMLBSTable.addHTML("<br><br><br><br>");
                p2HTMLBSTable.closeCard();

                p2HTMLBSTable.closeContainer();
                // Advance to the first value of the next record.
                startIndex = startIndex + gFirstHeaderValues.size();

            }

            progressDialog.dismiss();

        }catch(Exception ex)
        {
            ex.printStackTrace();
            progressDialog.dismiss();
        }
        String html = p2HTMLBSTable.getHTML();
        // No card counts as selected until a button press sets gIndex again.
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, html);
    }

    @Override
    protected void processInsideCustom1(String msg)
    {
        // Expects "Action:offset"; a message without a colon is ignored.
        String command[] = msg.split(":");
        if(command.length<2)
            return;
        gIndex = svUtils.toINT(command[1]);
        // Reads the text box whose id showPending gave to that same card.
        gRemarks = getEditBoxValue("Remarks:"+gIndex);
        // finish does not return; the checks below simply do not match GoBack.
        if(command[0].compareToIgnoreCase("GoBack")==0)
            finish();
        if(command[0].compareToIgnoreCase("Reject")==0)
        {
            // A rejection needs non-blank remarks. The error names the record by its field 10 and
            // stops before confirmation. Approval has no such check.
            if(gRemarks==null || gRemarks.trim().length()==0)
            {
                sendhandlerMessage(9999,"Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex+10));
                return;
            }
        }

        if(command[0].compareToIgnoreCase("Reject")==0)
            processSales(gIndex, "Reject");
        if(command[0].compareToIgnoreCase("Approve")==0)
            processSales(gIndex, "Approve");
    }

    /**
     * Only asks for confirmation. index is not used here; the record stays in gIndex, and pName is
     * passed along as the action name that yesPressed compares.
     */
    private void processSales(final int index, final String pName) {
        dialogBoxYesNo(mCurrentActivity,"Are you Sure you want to " + pName + " this ?",pName);
    }

    /**
     * Escapes text before it goes into the generated HTML; null stays null, which concatenation
     * prints as "null".
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
    /**
     * Runs after the user confirms and does the network request on a new thread instead of the UI
     * thread.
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
                    // Reads gIndex once at the start; the record's first value is sent as param1.
                    int currentIndex = gIndex;
                    String uin = gFirstValues.get(currentIndex+0);

                    String status = "";
                    // Maps the action name to a status word; any other name leaves the status
                    // empty.
                    if (pName.compareToIgnoreCase("Reject") == 0) {
                        status = "Rejected";
                    }
                    if (pName.compareToIgnoreCase("Approve") == 0) {
                        status = "Approved";
                    }

                    String url = svServerPaths.APP_MANAGER_URL;

                    url = url + "?param1=" + uin;
                    url = url + "&param2=" + "attendance_regularize";
                    url = url + "&param3=" + "data";
                    url = url + "&param4=" + "0";
                    url = url + "&param5=" + "15";
                    url = url + "&param6=" + status ;

                    // Remarks are optional for approval, so param7 is omitted when none were
                    // typed. Only this value is URL-encoded.
                    if(gRemarks!=null && gRemarks.length()>0) {
                        url = url + "&param7=" + URLEncoder.encode(gRemarks, "UTF-8");
                    }


                    String temp = url + "&operation=" + "finalappoval";
                    String result = svHTTPConn.readAuth(temp, "YOUR_AUTH_KEY");
                    // Whatever reply text the server returns is shown through handler message
                    // 9999.
                    sendhandlerMessage(9999, result);
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to approve");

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
