/*
 * Lists leave applications as cards in an HTML page and lets the user approve, reject or delete
 * each one. onCreate picks a query from the saved user type and rrstatus, then starts loading.
 * firstLoadCompleted and searchTextChanged both render through showLeads, which reads the loaded
 * data as one flat list with gFirstHeaderValues.size() cells per row. Button presses come back to
 * processInsideCustom1 as "Action:offset" strings, and updateAttendance sends the change on a
 * background thread. A delete marks the cached row "DONE" and counts it in gProcessed, which
 * showLeads compares with the row count to end the session.
 */
package com.lordalix.symphony.attendance.leave;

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
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class svLeavesViewApprove extends svReportsInputTemplate {
    svLeavesViewApprove mCurrentActivity;
    /**
     * Flat offset of the first cell of the row last acted on, parsed from the button value; it is
     * not a row number.
     */
    private int gIndex;
    private String gCurrentMode;
    /**
     * Rows deleted in this session; only the delete path of updateAttendance raises it, and
     * onCreate resets it to 0.
     */
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gProcessed = 0;


        TextView textView = findViewById(R.id.txtHeader);
        textView.setVisibility(View.GONE);

        //Load global variables
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
        // A missing "code" falls back to the literal "error", which then goes into the query text
        // unchanged.
        String loggedincodeid = settings.getString("code", "error");
        String marktype       = settings.getString("MarkType", "error");
        String inurl          = settings.getString("sheetinurl", "");
        String rrStatus          = settings.getString("rrstatus", "");
        String outurl ;
        if(marktype.compareToIgnoreCase("MarkOut")==0)
            outurl          =  settings.getString("sheetouturl", "");
        gCurrentMode = settings.getString("CurrentMode", "");

        String mUserType= settings.getString("type", "error");

        // HO users see every applied leave, or every row when rrstatus is "view". Other users see
        // only rows whose column F holds their code, and in view mode also rows whose column B
        // does. For example, code 42 in view mode gives "Select * where F=42 OR B=42".
        if(mUserType.compareToIgnoreCase("HO")==0) {
            gFirstQuery          = "Select * where K='Applied'" ;
            if(rrStatus.compareToIgnoreCase("view") == 0) {
                gFirstQuery = "Select * ";
            }
        }
        else {
            gFirstQuery = "Select * where F=" + loggedincodeid + " and K='Applied'";

            if(rrStatus.compareToIgnoreCase("view") == 0)
                gFirstQuery = "Select * where F=" + loggedincodeid + " OR B="+loggedincodeid;
        }
        gFirstComboUrl       = svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL;
        gCacheFileName     = "";

        addSearchBox();
        startFirstLoadingQ();

    }

    @Override
    protected void firstLoadCompleted()
    {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String searchtext)
    {
        showLeads(searchtext);
    }

    protected void showLeads(String filter)
    {
        String salesPerson="";
        int index;

        //Load global variables
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
        String rrStatus          = settings.getString("rrstatus", "");

        // The block list is cleared first, so each call rebuilds the whole page for the given
        // filter.
        mHTMLBSTables.reset();
        // Without header values the row width is unknown, so nothing can be split into rows; this
        // return also keeps the division below from dividing by zero.
        if(gFirstHeaderValues.size() ==0)
        {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }

        int gTotal;
        // This is integer division: 40 values with 18 headers gives 2 rows, and the 4 trailing
        // cells are ignored.
        gTotal = gFirstValues.size() / gFirstHeaderValues.size();
        // Ends the session once as many rows have been deleted as were loaded. With no rows at all
        // both values are 0, so this also fires on an empty result.
        if(gTotal == gProcessed)
        {
            svUtils.loadLogin(mCurrentActivity, "Completed. Login Again");
            finish();
            return;
        }

        int i = 0;
        index = 0;

        svHTMLBSTable bsTable = mHTMLBSTables.addNewBLock("LeadsTable");

        gCurrentMode.compareToIgnoreCase("Album");
        try {

            for (i = 0; i < gTotal; i++) {

                // Rows whose first cell is "Done" in any case, including the "DONE" written after
                // a delete, are skipped, but index still moves on by one row width.
                if(gFirstValues.get(index+0).compareToIgnoreCase("Done") == 0)
                {
                    index += gFirstHeaderValues.size();
                    continue;
                }
                // The filter is matched case-insensitively against column 0 and column 2 joined by
                // a space; for example, filter "smi" matches "L12 Smith".
                salesPerson=gFirstValues.get(index + 0)+" "+gFirstValues.get(index + 2);
                if(filter.length() == 0 ||  salesPerson.toUpperCase().contains(filter.toUpperCase()) ) {
                    bsTable.addContainer();
                    bsTable.createCard("border border-warning");
                    bsTable.openCardSection("card-header bg-warning font-weight-bold");
                    bsTable.addSpan(htmlText(gFirstValues.get(index + 2)) + "(" + htmlText(gFirstValues.get(index + 0)) + ")</b>", "float-left");
                    bsTable.closeCardSection();

                    bsTable.openCardSection("card-body");
                    svHTMLTable htmlTable = new svHTMLTable(true, "table table-striped table-bordered");
                    htmlTable.createAndAddRowData("UIN", htmlText(gFirstValues.get(index+1)), "HOID", htmlText(gFirstValues.get(index+17)));
                    htmlTable.createAndAddRowData("Type", htmlText(gFirstValues.get(index+13)), "Days", htmlText(gFirstValues.get(index+9)));
                    htmlTable.createAndAddRowData("Start Date", htmlText(gFirstValues.get(index+6)), 3);
                    htmlTable.createAndAddRowData("End Date", htmlText(gFirstValues.get(index+7)), 3);
                    htmlTable.createAndAddRowData("Remarks", htmlText(gFirstValues.get(index+8)), 3);
                    htmlTable.createAndAddRowData("Status", htmlText(gFirstValues.get(index+10)), 3);
                    htmlTable.closetable();
                    bsTable.addHTML(htmlTable.getData());

                    // The box id carries the same flat offset as the buttons, so
                    // processInsideCustom1 can read this card's remarks with "Remarks:" plus that
                    // offset.
                    bsTable.addTextBox("Remarks", 3, "", "callEdit", "Remarks:" + index);

                    bsTable.closeCardSection();

                    // Each card gets exactly one footer: Approve and Reject when rrstatus is
                    // "approve", otherwise Delete.
                    if(rrStatus.compareToIgnoreCase("approve") == 0) {
                        bsTable.openCardSection("card-footer");
                        bsTable.addButtonInterface("Approve", "btn btn-success", "float-left", "callCustom1", "Approve:" + index, "fa fa-check");
                        bsTable.addButtonInterface("Reject", "btn btn-danger", "float-right", "callCustom1", "Reject:" + index, "fa fa-ban");
                        bsTable.closeCardSection();
                    }
                    if(rrStatus.compareToIgnoreCase("approve") != 0) {
                        bsTable.openCardSection("card-footer");
                        bsTable.addButtonInterface("Delete", "btn btn-info", "float-right", "callCustom1", "Delete:" + index, "fa fa-trash");
                        bsTable.closeCardSection();
                    }
                    bsTable.closeCard();
                    bsTable.closeContainer();
                }
                // index is the offset of the row's first cell, so the third row with 18 headers
                // starts at 36. That offset, not the row number, goes into the button values.
                index+=gFirstHeaderValues.size();
            }
        }catch (Exception e)
        {
            // A failing row ends the loop, but the cards built so far and the Back button are
            // still shown.
            e.printStackTrace();
        }

        // GoBack carries offset 0 only so the value splits into two parts.
        bsTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:0", "fa fa-ban");
        String data  = bsTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, data);
        return;
    }

    /**
     * Escapes sheet text before it goes into the HTML page; null passes through unchanged.
     */
    private static String htmlText(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }



    @Override
    protected void processInsideCustom1(String value)
    {
        String remarks="";
        // Values look like "Approve:36"; a value without a colon-separated second part is ignored.
        String[] cmd = value.split(":");
        if(cmd.length < 2)
            return;

        gIndex = svUtils.toINT(cmd[1]);
        // Remarks are read before the action is checked, so GoBack:0 also reads the box at offset
        // 0 but ignores it.
        remarks = getEditBoxValue("Remarks:"+gIndex);
        if(cmd[0].compareToIgnoreCase("GoBack") == 0) {
            finish();
            return;
        }

        // Reject and Delete need non-blank remarks; Approve does not. The warning text uses the
        // cell at offset + 10, the column shown as Status.
        if(cmd[0].compareToIgnoreCase("Reject") == 0 && ( remarks == null || remarks.trim().length() == 0)) {
            sendhandlerMessage(9999, "Remarks Missing for Rejection of  Leave for " + gFirstValues.get(gIndex+10));
            return;
        }
        if(cmd[0].compareToIgnoreCase("Delete") == 0 && ( remarks == null || remarks.trim().length() == 0)) {
            sendhandlerMessage(9999, "Remarks Missing for Deleting Leave for " + gFirstValues.get(gIndex+10));
            return;
        }

        // Status codes: 17 = rejected, 15 = approved, 16 = deleted
        if(cmd[0].compareToIgnoreCase("Reject") == 0)
            updateAttendance(gIndex, 17, remarks);
        if(cmd[0].compareToIgnoreCase("Approve") == 0)
            updateAttendance(gIndex, 15, remarks);
        if(cmd[0].compareToIgnoreCase("Delete") == 0)
            updateAttendance(gIndex, 16, remarks);


    }

    private void updateAttendance(int pIndex, int pSSSStatus, String pRemarks)
    {
        // The dialog is created and shown on the calling thread before the worker starts, and
        // every exit path of the worker dismisses it.
        final ProgressDialog pd = new ProgressDialog(mCurrentActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Approving..");
        pd.show();

        // These are copied into final locals because the anonymous Runnable can only capture final
        // values.
        final int sIndex = pIndex;
        final int sStatus = pSSSStatus;
        final String sRemarks = pRemarks;

        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                    int index = sIndex;
                    int rowindex = index+0;
                    // Cell 0 of the row is the leave code sent to the server.
                    String lid = gFirstValues.get(rowindex);
                    String leadStatus = "";

                    if(sStatus == 17) {
                        leadStatus = "Rejected";
                    }

                    if(sStatus == 15) {
                        leadStatus = "Approved";
                    }

                    // Delete goes through the token server as a record update rather than the
                    // processleave URL. It writes the remarks to "extraremarks" and "Deleted" to
                    // "status" for the record matched by code=<leave code>.
                    if(sStatus == 16) {
                        int keyStartIndex = 0;
                        List<String> formFieldValues = new ArrayList<>();
                        ArrayList<String> uploadFileNames = new ArrayList<>();
                        List<String> formFieldKeys = new ArrayList<>();

                        svUtilities.getDay();
                        svUtilities.getMonth();

                        formFieldValues.add(sRemarks);formFieldKeys.add("extraremarks");
                        formFieldValues.add("Deleted");formFieldKeys.add("status");

                        String dataQuery;

                        svGoogleTokenServer svRes = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                        dataQuery = "code=" + lid;
                        int result = svRes.updateDataOnServer(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, dataQuery, formFieldKeys, formFieldValues, uploadFileNames);
                        // A result of 1 counts as success; any other value reports failure and
                        // leaves the cache unchanged.
                        if(result == 1)
                        {
                            // The check and update run under the activity lock, and the "Done"
                            // check means each row raises gProcessed at most once.
                            synchronized (svLeavesViewApprove.this) {
                                if (gFirstValues.get(rowindex+keyStartIndex).compareToIgnoreCase("Done") != 0) {
                                    gProcessed ++;
                                    //Update in the Local Cache so that when user does not need to wait for refresh
                                    gFirstValues.set(rowindex+keyStartIndex, "DONE");
                                }
                            }
                            pd.dismiss();
                            sendhandlerMessage(9999, "Deleted");
                        }
                        else {
                            pd.dismiss();
                            sendhandlerMessage(9999, "Unable to Process Leave.");
                        }

                        return;
                    }

                    // Approve and Reject build a GET request. param1 is the leave code, param2 is
                    // "Approved" or "Rejected", and param7 holds the URL-encoded remarks when
                    // there are any. These paths leave gProcessed and the cached row unchanged.
                    String surl = svServerPaths.APP_MANAGER_URL;

                    surl = surl + "?param1="+lid;
                    surl =  surl + "&param2="+leadStatus;
                    if(sRemarks != null && sRemarks.length()>0)
                        surl = surl + "&param7="+URLEncoder.encode(sRemarks, "UTF-8");
                    surl = surl + "&operation=processleave";
                    String result = svHTTPConn.readAuth(surl, "YOUR_AUTH_KEY");
                    // The server's reply text is shown to the user as it is.
                    sendhandlerMessage(9999, result);
                    pd.dismiss();
                    return;
                } catch(Exception e)
                {
                    // Any exception, on either path, shows the same approve error.
                    pd.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to approve");
                    return;
                }
            }
        });
        t.start();
    }

}
