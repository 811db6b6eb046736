/*
 * Lists individual attendance records as cards. onCreate takes the query stored under currentquery
 * by the drill-down screen and points the loader at the data sheet. showLeads renders one card per
 * record with its location, times, status and message, and search text redraws the cards. Taps
 * arrive in processInsideCustom1 as action:index strings: GoBack closes the screen, while Approve
 * and Reject go to updateAttendance. That method writes the new status to the sheet on a
 * background thread and, on success, marks the record DONE and redraws so its card drops out.
 */
package com.lordalix.symphony.analytics.attendance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDeepDiveAttendanceAlbum extends svReportsInputTemplate {
    svDeepDiveAttendanceAlbum mCurrentActivity;

    /**
     * gIndex holds the cell offset from the last tap; gProcessed is set to 0 in onCreate and not
     * changed anywhere in this class.
     */
    private int gProcessed, gIndex;
    private String gCurrentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = svDeepDiveAttendanceAlbum.this;
        gProcessed = 0;
        TextView mText = (TextView) findViewById(R.id.txtHeader);
        mText.setVisibility(View.GONE);

        final String PREFS_NAME = "com.lordalix.symphony.app";
        SharedPreferences mSharedPref = getSharedPreferences(PREFS_NAME, 0);
        // Falls back to the literal error when no drill-down query was stored.
        String tquery = mSharedPref.getString("currentquery", "error");
        gCurrentMode = "Album";

        gFirstQuery = tquery;
        gFirstComboUrl = "https://spreadsheets.google.com/feeds/list/YOUR_ATTENDANCE_SPREADSHEET_ID/1/private/full";
        gCacheFileName = "";
        gFirstSheetName = "data";
        addSearchBox();
        startFirstLoadingQ();

    }

    protected void firstLoadCompleted() {
        showLeads("");

    }

    protected void searchTextChanged(String pSearchValue) {
        showLeads(pSearchValue);

    }

    /**
     * Rebuilds the card list from gFirstValues, where each record takes gFirstHeaderValues.size()
     * consecutive cells.
     */
    protected void showLeads(String pSearchValue) {
        svHTMLBSTable gHTMLBSTable;
        mHTMLBSTables.reset();
        // No header row means nothing was loaded, so a message is shown instead of a page.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }
        int iLoop = gFirstValues.size() / gFirstHeaderValues.size();

        // Because gProcessed stays 0, this fires when headers loaded but no records came back; the
        // user is sent to login and the screen closes.
        if (iLoop == gProcessed) {
            svUtils.loadLogin(mCurrentActivity,
                    "Completed. Login Again");
            finish();
            return;
        }

        gHTMLBSTable = mHTMLBSTables.addNewBLock("LeadsTable");

        if (gCurrentMode.compareToIgnoreCase("Album") == 0) {

        }

        String tempSearchValue = "";
        int iOffset = 0;

        for (int i = 0; i < iLoop; i++) {
            try {
                // Check if already processed. If so, skip it
                if (gFirstValues.get(iOffset + 0).compareToIgnoreCase("Done") == 0) {
                    // Each continue skips the offset step at the end of the loop, so it must
                    // advance the offset itself.
                    iOffset += gFirstHeaderValues.size();
                    continue;
                }

                // Skip rows that do not match the search text
                tempSearchValue = gFirstValues.get(iOffset + 0)
                        + " " + gFirstValues.get(iOffset + 2);
                // Matches against column 0 and column 2 joined by a space, ignoring case; e.g. a
                // search for 123 finds a record whose column 0 is 1234.
                if (pSearchValue.length() != 0
                        && !tempSearchValue.toUpperCase().contains(
                        pSearchValue.toUpperCase())) {
                    iOffset += gFirstHeaderValues.size();
                    continue;
                }

                gHTMLBSTable.addContainer();
                gHTMLBSTable.createCard("border border-warning");
                gHTMLBSTable.openCardSection("card-header bg-warning font-weight-bold");


                gHTMLBSTable.addSpan(TextUtils.htmlEncode(gFirstValues.get(iOffset + 2)) + "("
                        + TextUtils.htmlEncode(gFirstValues.get(iOffset + 0)) + ")</b>", "float-left");
                gHTMLBSTable.closeCardSection();

                gHTMLBSTable.openCardSection("card-body");
                // Column 13 holds the location shown beside the detail table.
                gHTMLBSTable.addLocation(gFirstValues.get(iOffset + 13), "w-50", "float-right");

                svHTMLTable gHTMLTable = new svHTMLTable(true, "table table-striped table-bordered");
                // Detail columns used: 6 time, 22 HOID, 23 marking source, 7 status, 11 address,
                // 19 message.
                gHTMLTable.createAndAddRowData("Time", TextUtils.htmlEncode(gFirstValues.get(iOffset + 6)), "HOID", TextUtils.htmlEncode(gFirstValues.get(iOffset + 22)));
                gHTMLTable.createAndAddRowData("Marking From", TextUtils.htmlEncode(gFirstValues.get(iOffset + 23)), "Status", TextUtils.htmlEncode(gFirstValues.get(iOffset + 7)));
                gHTMLTable.createAndAddRowData(getString(R.string.address), TextUtils.htmlEncode(gFirstValues.get(iOffset + 11)),3);
                gHTMLTable.createAndAddRowData("Message", TextUtils.htmlEncode(gFirstValues.get(iOffset + 19)),3);
                gHTMLTable.closetable();
                gHTMLBSTable.addHTML(gHTMLTable.getData());
                gHTMLBSTable.closeCardSection();
                gHTMLBSTable.closeCard();
                gHTMLBSTable.closeContainer();
            } catch (Exception excep) {
                // A record too short for these columns throws here; the loop stops, and the cards
                // built so far are still shown.
                excep.printStackTrace();
                break;
            }

            iOffset = iOffset + gFirstHeaderValues.size();
        }
        // The Back button posts GoBack:0 to processInsideCustom1, which closes the screen.
        gHTMLBSTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:"+"0", "fa fa-ban");

        String message = gHTMLBSTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, message);
    }

   @Override
    protected void processInsideCustom1(String rowIDString) {
        String[] pData = rowIDString.split(":");
        if (pData.length < 2) {
            return;
        }
        gIndex = svUtils.toINT(pData[1]);

        String remarkText = getEditBoxValue("Remarks:" + gIndex);
        if (pData[0].compareToIgnoreCase("GoBack") == 0) {
            finish();
            return;
        }
        // Rejection needs a non-blank remark from the edit box named Remarks: plus the index;
        // approval does not.
        if (pData[0].compareToIgnoreCase("Reject") == 0 && (remarkText == null || remarkText.trim().length() == 0)) {
            sendhandlerMessage(9999, "Remarks Missing for Rejection Attendance for " + gFirstValues.get(gIndex + 10));

            return;
        }
        if (pData[0].compareToIgnoreCase("Reject") == 0) {
            // 17 and 15 select the Rejected and Approved status text inside updateAttendance.
            updateAttendance(gIndex, 17, remarkText);
        }
        if (pData[0].compareToIgnoreCase("Approve") == 0) {
            updateAttendance(gIndex, 15, remarkText);
        }

    }


    /**
     * Runs the sheet update off the UI thread behind an indeterminate progress dialog, which every
     * outcome dismisses.
     */
    private void updateAttendance(final int pIndex, final int pSSSStatus, final String pRemarks) {
        final ProgressDialog pDialog = new ProgressDialog(mCurrentActivity);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Approving..");
        pDialog.show();
        Thread processthread = new Thread(new Runnable() {
            public void run() {
                try {
                    int id_A = pIndex;

                    // Integer.parseInt throws on a non-numeric column 0, and the catch below
                    // reports that as an error.
                    int iA_0 = Integer.parseInt(gFirstValues.get(id_A + 0));
                    // Column 29 minus one is the row number passed to the server, e.g. 42 gives
                    // 41.
                    int iLoop = svUtils.toINT(gFirstValues.get(id_A + 29)) - 1;
                    List<String> rSReport = new ArrayList<String>();
                    List<String> rSHeader = new ArrayList<String>();
                    // rSHeader and rSReport are parallel lists, where each column name pairs with
                    // the value at the same position, so adds must stay in matching order.
                    List<String> rSColumns = new ArrayList<String>();
                    if (pSSSStatus == 17) {
                        rSReport.add("Rejected");
                        rSHeader.add("status");
                    }
                    if (pSSSStatus == 15) {
                        rSReport.add("Approved");
                        rSHeader.add("status");
                    }
                    // The numeric status code is sent alongside the text, under statussss.
                    rSReport.add(String.valueOf(pSSSStatus));
                    rSHeader.add("statussss");

                    rSReport.add(svUtilities.getTime());
                    rSHeader.add("rotime");
                    rSReport.add(pRemarks);
                    rSHeader.add("romessage");

                    final String PREFS_NAME = "com.lordalix.symphony.app";
                    SharedPreferences mSharedPref = getSharedPreferences(PREFS_NAME, 0);
                    svGoogleTokenServer gGoogleServer = new svGoogleTokenServer(
                            mCurrentActivity, mMessenger);

                    int isOK = gGoogleServer.updateDataOnServerv4(
                            "https://spreadsheets.google.com/feeds/list/YOUR_ATTENDANCE_SPREADSHEET_ID/1/private/full",
                            iLoop, rSHeader, rSReport, null,
                            "data");
                    if (isOK == 1) {
                        // Writing DONE into column 0 makes showLeads skip this record, since that
                        // check ignores case, before the list is redrawn.
                        gFirstValues.set(id_A, "DONE");
                        pDialog.dismiss();
                        firstLoadCompleted();
                    } else {
                        pDialog.dismiss();
                        sendhandlerMessage(1, "Unable to process Attendance.");
                    }
                } catch (Exception excep) {
                    pDialog.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to approve");
                }
            }
        });
        processthread.start();

    }

}
