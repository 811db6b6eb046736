/*
 * Lists job candidates from the "svcl_candidates" sheet as HTML cards and sends each approve,
 * reject or delete decision to the server. onCreate reads session values from shared preferences,
 * sets the query and hands the sheet to the base class loader, and the cards are drawn from
 * firstLoadCompleted. firstLoadCompleted and searchTextChanged both rebuild the cards through
 * showLeads. Buttons in the page come back through processInsideCustom1 as "Action:offset"
 * strings, which check remarks and hand off to updateAttendance on a worker thread. gFirstValues
 * is a flat row-major cell list shared by all of them, and gProcessed counts finished rows so the
 * screen can close once none remain.
 */
package com.lordalix.symphony.joining;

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

public class svCandicates  extends svReportsInputTemplate
{
    /**
     * Self reference used where an Activity context is needed, including inside the worker
     * thread's Runnable in updateAttendance.
     */
    svCandicates mCurrentActivity;
    private String gCurrentMode;
    /**
     * Rows finished in this session; showLeads compares it with the row count to decide that the
     * work is done, and only the delete path in updateAttendance raises it.
     */
    private int gProcessed;
    /**
     * Cell offset of the first column of the row last acted on, parsed from the button payload.
     */
    private int gIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity =this;
        // Starts each new instance with no finished rows.
        gProcessed=0;
        TextView lHeader =(TextView)findViewById(R.id.txtHeader);
        lHeader.setVisibility(View.GONE);
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lCode=lPrefs.getString("code", "error");
        String lMarkType=lPrefs.getString("MarkType", "error");
        String lURLIn=lPrefs.getString("sheetinurl","");
        String lRR=lPrefs.getString("rrstatus","");
        String lURLOut="";
        if(lMarkType.compareToIgnoreCase("MarkOut")==0)
            lURLOut=lPrefs.getString("sheetouturl","");
        // Compared with "Album" in showLeads.
        gCurrentMode=lPrefs.getString("CurrentMode","");
        String lType=lPrefs.getString("type", "error");
        if(lType.compareToIgnoreCase("HO")==0)
        {
            gFirstQuery ="Select * where K='Applied'";
            if(lRR.compareToIgnoreCase("view")==0)
                gFirstQuery ="Select * ";
        }
        else
        {
            gFirstQuery ="Select * where F="+lCode+" and K='Applied'";
            if(lRR.compareToIgnoreCase("view")==0)
                gFirstQuery ="Select * where F="+lCode+" OR B="+lCode;
        }
        gFirstQuery ="Select * ";
        gCacheFileName="";
        // The first load reads the tab named "data".
        gFirstSheetName="data";
        this.addSearchBox();
        // Hands the sheet id to the base class loader; the cards are drawn later from
        // firstLoadCompleted.
        this.startFirstLoadingQ("svcl_candidates");

    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }
    @Override
    protected void searchTextChanged(String pSearchText) {
        showLeads(pSearchText);
    }



    protected void showLeads(String pSearchString)
    {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lRR=lPrefs.getString("rrstatus","");
        // Clears the blocks built by the previous call so each call renders the page from scratch,
        // which is what lets a search narrow the list.
        mHTMLBSTables.reset();
        // Without headers the row count below would divide by zero, so the method stops with a
        // message instead.
        if(gFirstHeaderValues.size()==0)
        {
            sendhandlerMessage(9999,"No Data Found");
            return;
        }
        // Cells are stored row after row in one list, so 36 cells under 12 headers make 3 rows; a
        // trailing partial row is dropped by the integer division.
        int lRowCount=(gFirstValues.size()/gFirstHeaderValues.size());
        // Once every row has been processed the user is sent back to login and this screen closes;
        // with headers but no full data row the count is 0, which equals the initial gProcessed
        // and also takes this exit.
        if(lRowCount==gProcessed)
        {
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }
        svHTMLBSTable lHTMLTable=mHTMLBSTables.addNewBLock("LeadsTable");
        boolean lAL=(gCurrentMode.compareToIgnoreCase("Album")==0)?true:false;

        // start creating cards here

        int lColumnIndex=0;
        try {
            for(int i=0;i<lRowCount;i++)
            {
                // Rows whose first cell reads Done in any letter case, such as the "DONE" written
                // by updateAttendance, are skipped, while the offset still advances by one row
                // width.
                if(gFirstValues.get(lColumnIndex+0).compareToIgnoreCase("Done")==0)
                {
                    lColumnIndex+=gFirstHeaderValues.size();
                    continue;
                }
                // Search text is matched case-insensitively against columns 0 and 2 joined by a
                // space; an empty search shows every row.
                String lLeadName=gFirstValues.get(lColumnIndex+0)+" "+gFirstValues.get(lColumnIndex+2);
                if(pSearchString.length()>0)
                    if(lLeadName.toUpperCase().contains(pSearchString.toUpperCase())==false) {
                        lColumnIndex += gFirstHeaderValues.size();
                        continue;
                    }
                lHTMLTable.addContainer();
                lHTMLTable.createCard("border border-warning");
                lHTMLTable.openCardSection("card-header bg-warning font-weight-bold");
                lHTMLTable.addSpan(TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+0))+"("+TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+1))+")</b>","float-left");
                lHTMLTable.closeCardSection();
                lHTMLTable.openCardSection("card-body");
                svHTMLTable lHTMLTable1 = new svHTMLTable(true,"table table-striped table-bordered");
                // Fixed column positions up to 11 are assumed; a read past the end of the list
                // throws and ends the loop through the catch below.
                lHTMLTable1.createAndAddRowData("Branch",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+4)),3);
                lHTMLTable1.createAndAddRowData("Name",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+2)),3);
                lHTMLTable1.createAndAddRowData("Mobile",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+3)),3);
                lHTMLTable1.createAndAddRowData("Last company name",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+5)),3);
                lHTMLTable1.createAndAddRowData("Status",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+6)),3);

                lHTMLTable1.createAndAddRowData("Experience (Years)",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+7)),3);
                lHTMLTable1.createAndAddRowData("In Hand salary ",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+8)),3);

                lHTMLTable1.createAndAddRowData("Remarks",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+9)),3);
                lHTMLTable1.createAndAddRowData("Reference",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+10)),3);
                lHTMLTable1.createAndAddRowData("Resume",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+11)),3);

                lHTMLTable1.closetable();
                lHTMLTable.addHTML(lHTMLTable1.getData());
                // The text box id embeds the same cell offset as the buttons, so
                // processInsideCustom1 can read this card's remarks with "Remarks:" plus the
                // offset.
                lHTMLTable.addTextBox("Remarks",3,"","callEdit","Remarks:"+lColumnIndex);
                lHTMLTable.closeCardSection();
                lHTMLTable.openCardSection("card-footer");
                // The payload holds the cell offset of the row's first column, not the row number.
                // With 12 headers, the third row sends "Approve:24".
                lHTMLTable.addButtonInterface("Process","btn btn-success","float-left","callCustom1","Approve:"+lColumnIndex,"fa fa-check");
                lHTMLTable.addButtonInterface("Reject","btn btn-danger","float-right","callCustom1","Reject:"+lColumnIndex,"fa fa-ban");
                lHTMLTable.closeCardSection();
                lHTMLTable.closeCard();
                lHTMLTable.closeContainer();



                // Moves to the first cell of the next row; every continue above does the same so
                // offsets stay aligned with rows.
                lColumnIndex+=gFirstHeaderValues.size();
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop but keeps the cards built so far; the Back button and page
            // load below still run.
            e.printStackTrace();
            sendhandlerMessage(9999, "Some rows could not be displayed");
        }
        // Added outside the loop so the page has a way out even when no card matched the search.
        lHTMLTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");
        String lHTML=lHTMLTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,lHTML);
        return ;
    }
    @Override
    protected void processInsideCustom1(String pValue)
    {
        // Payloads look like "Reject:24": the action name, then the cell offset of the row's first
        // column.
        String lArray[]=pValue.split(":");
        // Payloads without a colon are ignored.
        if(lArray.length<2) return;
        gIndex=svUtils.toINT(lArray[1]);
        // Read before the action check so every path sees the remarks typed on that card.
        String lRemarks= getEditBoxValue("Remarks:"+gIndex);
        if(lArray[0].compareToIgnoreCase("GoBack")==0)
        {
            finish();
            return;
        }
        // Rejecting needs non-blank remarks; approving does not check them.
        if(lArray[0].compareToIgnoreCase("Reject")==0) {
            if (lRemarks == null || lRemarks.trim().length() == 0) {
                sendhandlerMessage(9999, "Remarks Missing for Rejection of  Leave for " + gFirstValues.get(gIndex + 10));
                return;
            }
        }
        if(lArray[0].compareToIgnoreCase("Delete")==0)
        {
            if (lRemarks == null || lRemarks.trim().length() == 0) {
                sendhandlerMessage(9999, "Remarks Missing for Deleting Leave for " + gFirstValues.get(gIndex + 10));
                return;
            }
        }
        // Status codes handed on: 17 for reject, 15 for approve, 16 for delete; updateAttendance
        // turns them into its request.
        if(lArray[0].compareToIgnoreCase("Reject")==0) {
            updateAttendance(gIndex,17,lRemarks);
        }
        if(lArray[0].compareToIgnoreCase("Approve")==0) {
            updateAttendance(gIndex,15,lRemarks);
        }
        if(lArray[0].compareToIgnoreCase("Delete")==0) {
            updateAttendance(gIndex,16,lRemarks);
        }
    }



    private void updateAttendance(int pIndex,int pSSSStatus,String pRemarks)
    {
        final int lIndex=pIndex;
        final int lSSSStatus=pSSSStatus;
        // The dialog is shown before the thread starts and dismissed on each exit path of the
        // Runnable, on success and on failure.
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();
        final String pRemarks1=pRemarks;
        // Network calls run off the main thread; results reach the user only through
        // sendhandlerMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int lIndex1=lIndex;
                    // Column 0 of the row is the key sent to the server on both the delete path
                    // and the URL path.
                    String lCode=gFirstValues.get(lIndex1+0);
                    String lOperation="";
                    // separate code path for lSSSStatus == 15 and 17

                    if(lSSSStatus==17)
                    {
                        lOperation="Rejected";
                    }

                    if(lSSSStatus==15)
                    {
                        lOperation="Approved";
                    }
                    // Delete updates the row on the server in place, matched by code, writing the
                    // remarks to extraremarks and "Deleted" to status.
                    if(lSSSStatus==16)
                    {
                        List<String> lrowtoUpdate = new ArrayList<String>();
                        List<String> lrowvalues = new ArrayList<String>();
                        List<String> lfiles = new ArrayList<String>();
                        String lDay=""+svUtilities.getDay();
                        String lMonth=svUtilities.getMonth();
                        lrowvalues.add(pRemarks1);
                        lrowtoUpdate.add("extraremarks");
                        lrowvalues.add("Deleted");
                        lrowtoUpdate.add("status");
                        svGoogleTokenServer lServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                        String lKeys="code="+lCode;
                        int lResult = lServer.updateDataOnServer(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL,lKeys, lrowtoUpdate, lrowvalues, lfiles);
                        // Only a result of 1 counts as success; the row is then marked DONE so
                        // showLeads skips it, and gProcessed moves toward the row count.
                        if(lResult==1) {
                            gProcessed++;
                            gFirstValues.set(lIndex1 + 0, "DONE");
                            progressDialog.dismiss();
                            sendhandlerMessage(9999,"Deleted");
                        }
                        else
                        {
                            progressDialog.dismiss();
                            sendhandlerMessage(9999,"Unable to Process Leave.");
                        }
                        // Delete ends here; the URL request below serves approve and reject.
                        return;
                    }
                    // Approve and reject go as one GET request: param1 is the row code, param2 the
                    // operation word, param7 the URL-encoded remarks.
                    String lURL = svServerPaths.APP_MANAGER_URL + "?param1=" + lCode;
                    lURL += "&param2=" + lOperation;
                    // Remarks are optional here, so param7 is left out when empty, as on an
                    // approval with nothing typed.
                    if(pRemarks1!=null && pRemarks1.length()>0)
                        lURL += "&param7=" + URLEncoder.encode(pRemarks1,"UTF-8");
                    lURL += "&operation=processleave";
                    String lResponse=svHTTPConn.readAuth(lURL,"YOUR_AUTH_TOKEN");
                    // The server's reply text is shown as it is; neither gProcessed nor the row is
                    // changed on this path.
                    sendhandlerMessage(9999, lResponse);
                    progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    // Covers any failure of the request, including encoding the remarks, and
                    // dismisses the dialog before reporting.
                    progressDialog.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to approve");
                }
            }
        }).start();
    }

}
