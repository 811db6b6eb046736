/*
 * Shows rows loaded from the "svcl_vacancy" source as Bootstrap-styled HTML cards, one card per
 * row, with a search box that filters them; card buttons are handled by processInsideCustom1.
 * Loading runs only for users whose stored department is HUMAN RESOURCES, and both
 * firstLoadCompleted and searchTextChanged rebuild the page through showLeads. The data is a flat
 * list, gFirstValues, read in strides of the header count. A row's fields are therefore found from
 * its start index ndx, which is also embedded in each button action and remarks box id. Button
 * actions run on a worker thread in updateAttendance, which either updates a sheet row or calls a
 * manager URL, and report their results by handler message.
 */
package com.lordalix.symphony.joining;

import android.app.ProgressDialog;
import android.content.Context;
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

public class svVacancy extends svReportsInputTemplate {
    svVacancy mCurrentActivity;
    /**
     * Start index of the row whose button was pressed, parsed from the action string.
     */
    private int gIndex;
    /**
     * Count of rows deleted in this session; when it equals the row total, showLeads sends the
     * user to login and closes the screen.
     */
    private int gProcessed;
    private String gCurrentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;

        gProcessed = 0;


        TextView tv = (TextView) findViewById(R.id.txtHeader);
        tv.setVisibility(View.GONE);

        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String theState = pref.getString("state", "error");
        String theDepartment= pref.getString("department", "error");

        // Only HR users load the list. gFirstQuery is set only when the state is Head Office;
        // otherwise it keeps the value the template gives it.
        if (theDepartment.compareToIgnoreCase("HUMAN RESOURCES") == 0 ) {
            if (theState.compareToIgnoreCase("Head Office") == 0) {
                gFirstQuery = "Select * ";

            }

            // The cache name and sheet name are set before the load is started.
            gCacheFileName="";
            gFirstSheetName = "data";
        // add search box
            addSearchBox();


        // start query
         startFirstLoadingQ( "svcl_vacancy");
        }

    }

    protected void firstLoadCompleted() {
        // this is callback of FIRST DATA  LOAD completed
        showLeads("");

    }

    protected void searchTextChanged(String	theSearch) {
        showLeads(theSearch);
    }

    protected void showLeads(String searchFilter)
    {

        String Cache ="";
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        sharedPreferences.getString("rrstatus", "");

        // The blocks are reset so that each call rebuilds the whole page from the full data, e.g.
        // after every search keystroke.
        mHTMLBSTables.reset();

        // An empty header list ends here, which also prevents the division by zero on the next
        // lines.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(9999,"No Data Found");
            return;

        }
        int totalRows,totalColums;
        totalColums = gFirstHeaderValues.size();
        // Example: 24 values with 8 headers give 3 rows, starting at indices 0, 8 and 16.
        totalRows = gFirstValues.size()/totalColums;

        int i,ndx;

        // The total includes rows already marked done, so the screen closes only after every row
        // was deleted here.
        if ( totalRows == gProcessed) {
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }

        svHTMLBSTable o = mHTMLBSTables.addNewBLock("LeadsTable");
        boolean isAlbum=true;
        if ( gCurrentMode != null && gCurrentMode.compareToIgnoreCase("Album") == 0 ) isAlbum = true;

       try {

           // The loop update recomputes ndx from i, so the additions to ndx before continue and at
           // the end of the loop do not change which row comes next. A row is skipped when its
           // first field equals "Done" ignoring case, which matches the "DONE" that
           // updateAttendance writes.
           for (i = 0, ndx = i * totalColums; i < totalRows; i++, ndx = i * totalColums) {
               // rows already processed are skipped
               if ( gFirstValues.get(ndx).compareToIgnoreCase("Done") == 0 ) { ndx = ndx + totalColums; continue; }

               Cache = gFirstValues.get(ndx) + " " + gFirstValues.get(ndx + 2);
               // The search matches, ignoring case, against the first and third fields joined by a
               // space; e.g. the filter "sales" keeps a row whose third field is "Sales
               // Executive".
               if ( searchFilter.length() > 0 &&  Cache.toUpperCase().contains(searchFilter.toUpperCase()) == false ) { ndx = ndx + totalColums; continue; }

               o.addContainer();




               Cache = "border border-warning";
               o.createCard(Cache);
               Cache = "card-header bg-warning font-weight-bold";
               o.openCardSection(Cache);

               // Every cell value passes through htmlText before it is put into the HTML.
               Cache = htmlText(gFirstValues.get(ndx)) + "(" + htmlText(gFirstValues.get(ndx+1)) + ")</b>";
               o.addSpan(Cache,"float-left");
               o.closeCardSection();


               o.openCardSection("card-body");
               svHTMLTable leaveTable = new svHTMLTable(true, "table table-striped table-bordered");
               Cache = "Positions"; leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 2)),3);

               Cache = "Branch";leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 3)),3);
               Cache = "Experience (Years)";
               leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 4)),3);
               Cache = "Education"; leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 5)),3);


               Cache = "In Hand salary ";leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 6)),3);

            Cache = "City";leaveTable.createAndAddRowData(Cache,htmlText(gFirstValues.get(ndx + 7)),3);

             leaveTable.closetable();
               o.addHTML(leaveTable.getData());
               // The box id "Remarks:" + ndx matches the key that processInsideCustom1 rebuilds
               // from a button's index to read the typed remarks.
               o.addTextBox("Remarks", 3, "", "callEdit", "Remarks:" + ndx);

               o.closeCardSection();


               o.openCardSection("card-footer");

               // Both buttons call callCustom1 with "Action:ndx"; the Delete button sends the
               // Reject action, e.g. "Reject:16" for the third row with 8 columns.
               Cache ="Process"+ ":" + ndx;
               o.addButtonInterface("Add Candidate", "btn btn-success", "float-left", "callCustom1", Cache, "fa fa-check");

               Cache ="Reject"+ ":" + ndx;
               o.addButtonInterface("Delete", "btn btn-danger", "float-right", "callCustom1", Cache, "fa fa-ban");


               o.closeCardSection();
               o.closeCard();

               o.closeContainer();



               ndx = ndx + totalColums;
           }

       } catch (Exception e) {
           e.printStackTrace();
       }


        //***************************************
        o.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack" + ":" + "0", "fa fa-ban");


        Cache = o.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, Cache);



    }



    private static String htmlText(String pValue) {
        // Escapes HTML special characters, e.g. "R&D" becomes "R&amp;D"; null is returned as null.
        return pValue == null ? null : TextUtils.htmlEncode(pValue);
    }

    protected void processInsideCustom1(String pCall) {
        // call back of a custom method used to place custom button call
        // pCall is the action string supplied in addButtonInterface, as "Action:index"
        String[] tempa = pCall.split(":");
        // An action without a colon is ignored.
        if ( tempa.length < 2 ) return;

        gIndex = svUtils.toINT(tempa[1]);
        String fieldValues1 = "Remarks:" + gIndex;
        String remarks = getEditBoxValue(fieldValues1);

        // GoBack closes the screen before any remarks check.
        if ( tempa[0].compareToIgnoreCase("GoBack") == 0 ) {
            finish();
            return;


        }

        if ( tempa[0].compareToIgnoreCase("Reject") == 0  ) {
            // Reject needs non-empty remarks; the error names field 10 of the row, at gIndex + 10.
            if ( remarks == null || remarks.trim().length() == 0 ) {
                sendhandlerMessage(9999, "Remarks Missing for Rejection of  Leave for " +  gFirstValues.get(gIndex + 10));
                return;
            }
        }
        if ( tempa[0].compareToIgnoreCase("Delete") == 0 ) {
            if ( remarks == null || remarks.trim().length() == 0 ) {
                sendhandlerMessage(9999, "Remarks Missing for Deleting Leave for " +  gFirstValues.get(gIndex + 10));
                return;
            }
        }

        // Action names map to codes: Reject to 17, Approve to 15 and Delete to 16; any other name
        // does nothing.
        if ( tempa[0].compareToIgnoreCase("Reject") == 0  ) updateAttendance(gIndex,17,remarks);
        if ( tempa[0].compareToIgnoreCase("Approve") == 0  ) updateAttendance(gIndex,15,remarks);
        if ( tempa[0].compareToIgnoreCase("Delete") == 0  ) updateAttendance(gIndex,16,remarks);


    }

    private void updateAttendance(int pIndex,int pSSSStatus,String pRemarks) {
        // The arguments are copied to final locals so the worker Runnable can read them.
        final int pIndex1 = pIndex;
        final  int pSSSStatus1=pSSSStatus;
        final String pRemarks2 = pRemarks;
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();
        //**** here we will update the lead
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    int pIndex= pIndex1;
                    int pSSSStatus = pSSSStatus1;


                    // The row's first field is the code that identifies it on the server.
                    String rejectedCode = gFirstValues.get(pIndex + 0);
                    String status="";

                    // Code 17 sends the status Rejected and 15 sends Approved; 16 takes the delete
                    // branch below.
                    if ( pSSSStatus == 17 ) status = "Rejected";
                    if ( pSSSStatus == 15 ) status = "Approved";

                    String remarks = pRemarks2;

                    // Delete updates the server rows that match "code=" + the row code, setting
                    // extraremarks and a status of Deleted. A return of 1 counts the row as
                    // processed and marks its first field DONE, so showLeads skips it.
                    if (pSSSStatus == 16) {


                        List<String> ValuesToSend = new ArrayList<String>();

                        List<String> ValueColNames = new ArrayList<String>();
                        List<String> DataRowsToAdd = new ArrayList<String>();

                        svUtilities.getDay();
                        svUtilities.getMonth();

                        ValuesToSend.add(remarks);
                        ValueColNames.add("extraremarks");
                        ValuesToSend.add("Deleted");
                        ValueColNames.add("status");


                        svGoogleTokenServer o = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                        String qu = "code=" + rejectedCode;
                        int status1 = o.updateDataOnServer(svServerPaths.APP_REGULARIZE_APPLYLEAVE_NURL, qu, ValueColNames, ValuesToSend, DataRowsToAdd);
                        if (status1 == 1) {

                            gProcessed = gProcessed + 1;
                           gFirstValues.set(pIndex + 0, "DONE");
                            progressDialog.dismiss();
                            sendhandlerMessage(9999, "Deleted");
                        } else {
                            progressDialog.dismiss();
                            sendhandlerMessage(9999, "Unable to Process Leave.");
                        }
                        return;

                    }
                        String URL;
                        URL = svServerPaths.APP_MANAGER_URL;

                        // Remarks are added as param7 only when non-empty, URL-encoded. Example:
                        // code C7, status Rejected, remarks "no fit" give
                        // ?param1=C7&param2=Rejected&param7=no+fit&operation=processleave.
                        URL = URL + "?param1=" + rejectedCode;

                        URL = URL + "&param2=" + status;
                        if (remarks != null && remarks.length() > 0) {
                            URL = URL + "&param7=" + URLEncoder.encode(pRemarks2, "UTF-8");
                        }
                        URL = URL + "&operation=processleave";

                        // The server's reply text is shown as-is in a dialog; this branch changes
                        // neither gProcessed nor the row's DONE mark.
                        String theResult = svHTTPConn.readAuth(URL, "YOUR_AUTH_KEY");
                        sendhandlerMessage(9999, theResult);
                        progressDialog.dismiss();

               } catch (Exception ex) {
                    // Any failure in either branch, including an encoding or network error, shows
                    // the same generic message.
                    progressDialog.dismiss();
                    sendhandlerMessage(9999,"Error: Unable to approve" );
                }
            }
        }).start();

    }




}
