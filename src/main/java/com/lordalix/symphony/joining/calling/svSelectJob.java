/*
 * Loads open job records for users whose stored department is human resources and shows each one
 * as an HTML card with a details link, an Add Call button and a Delete button. onCreate builds the
 * query from stored preferences, adds a search box and two linked filter combos, then starts the
 * load. showLeads rebuilds the page after the first load, after a combo change and after each
 * search edit. Buttons report back through processInsideCustom1 as an "Action:offset" string,
 * where offset is where the record starts in the flat gFirstValues list. Add Call hands that
 * record to svAddCallData, and Details opens a popup table for it.
 */
package com.lordalix.symphony.joining.calling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svSelectJob  extends svReportsInputTemplate {
    /**
     * Self reference, used inside the anonymous Runnable and when a helper needs this activity as
     * its context.
     */
    svSelectJob  mCurrentActivity;
    /**
     * comboSelected ignores every event until this is true, and it only becomes true after the
     * combos and the first load are set up.
     */
    private boolean mInitialized;
    /**
     * Offset of the record last acted on, kept in a field because the Details Runnable reads it
     * later, after processInsideCustom1 has returned.
     */
    private int gIndex;
    /**
     * Compared with the record count in showLeads; it stays 0 here, so that branch runs only when
     * not even one full record was loaded.
     */
    private int gProcessed;
    /**
     * True only for a head office user whose funding is "SAS"; cards then show Location instead of
     * Branch and leave out the branch address.
     */
    private boolean gIsSAS;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.GONE);
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        // Missing keys default to "error", which matches none of the comparisons below.
        String code=pref.getString("code","error");
        String mtype=pref.getString("MarkType", "error");
        String state=pref.getString("emstate", "error");
        String department=pref.getString("emdepartment", "error");
        String rtype=pref.getString("funding","error");
        mInitialized=false;
        gIsSAS=false;
        String type=pref.getString("type", "error");
        // Only this department gets a query, filters and a load; anyone else sees an empty screen,
        // and mInitialized stays false.
        if (department.compareToIgnoreCase("HUMAN RESOURCE")==0) {
            // Head office sees every open row, narrowed by funding: "SVCL" keeps R='SVCL', "SAS"
            // keeps R<>'SVCL', and any other value keeps all of them. Other offices see only rows
            // whose P or S column equals the user's code.
            if (state.compareToIgnoreCase("Head Office") == 0) {
                if (rtype.compareToIgnoreCase("SVCL")==0)
                    gFirstQuery = "Select * where M='Open' and R='SVCL'";
                else if (rtype.compareToIgnoreCase("SAS")==0) {
                    gIsSAS=true;
                    gFirstQuery = "Select * where M='Open' and R<>'SVCL'";
                }
                else
                    gFirstQuery = "Select * where M='Open'";
            } else
                gFirstQuery = "Select * where (P=" + code + " or S=" + code + ") and M='Open'";
            gCacheFileName = "";
            gFirstSheetName = "data";
            addSearchBox();

            int currentIndex;
            // For SVCL or ALL funding the second filter is branch; for any other value, including
            // "SAS", it is location.
            if (rtype.compareToIgnoreCase("SVCL")==0 || rtype.compareToIgnoreCase("ALL")==0) {
                currentIndex = addSelectComboBox("State", "Branch", "cstate", "cbranch", 6, true);
                // Cleared first so the mappings are not added twice. The returned index goes with
                // the second combo's column, and the index before it goes with cstate.
                gDataMapping.clear();
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex, "cbranch", "Combo"));
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex-1, "cstate", "Combo"));
            }
            else {
                currentIndex = addSelectComboBox("State", "Location", "cstate", "clocation", 6, true);
                gDataMapping.clear();
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex, "clocation", "Combo"));
                gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex-1, "cstate", "Combo"));

            }
            // The rows come back through firstLoadCompleted, which renders the first view.
            startFirstLoadingQ("svcl_jobs_open");
            mInitialized=true;
        }

    }

    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int i, long l) {
        // The search text is dropped, so a combo change always renders without a search filter.
        if ((mInitialized==true) && (autoselect(parent.getId()))) {
            showLeads("");
        }
    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String search_text) {
        showLeads(search_text);
    }
    /**
     * Rebuilds the whole page on every call by walking gFirstValues one record at a time and
     * skipping records that are filtered out. Example: 20 headers and 45 values give numparts 2,
     * and the 5 extra values are never read.
     */
    protected void showLeads(String search_text) {
        String rr_status="";
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        rr_status=pref.getString("rrstatus","");
        mHTMLBSTables.reset();
        // No headers means nothing can be split into records, and it also keeps the division below
        // from dividing by zero.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }
        int numparts = gFirstValues.size() / gFirstHeaderValues.size();
        // With gProcessed at 0, this sends the user back to login and closes the screen when there
        // is no complete record.
        if (numparts == gProcessed) {
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }
        svHTMLBSTable htmlBSTable = mHTMLBSTables.addNewBLock("LeadsTable");
        // Columns are found by header name, so the card layout does not depend on the order of
        // columns in the sheet.
        int minsalary=svUtils.getHeaderIndex("minsalary",gFirstHeaderValues);
        int maxsalary=svUtils.getHeaderIndex("maxsalary",gFirstHeaderValues);
        int gState=svUtils.getHeaderIndex("cstate",gFirstHeaderValues);
        int gBranch=svUtils.getHeaderIndex("cbranch",gFirstHeaderValues);
        int gLocation=svUtils.getHeaderIndex("clocation",gFirstHeaderValues);
        int gExp=svUtils.getHeaderIndex("cexperience",gFirstHeaderValues);
        int gQual=svUtils.getHeaderIndex("cqualification",gFirstHeaderValues);
        int gBAddress=svUtils.getHeaderIndex("branchaddress",gFirstHeaderValues);
        int gDept=svUtils.getHeaderIndex("cdepartment",gFirstHeaderValues);
        int gType=svUtils.getHeaderIndex("esalarytype",gFirstHeaderValues);
        int gPType=svUtils.getHeaderIndex("positionstatus",gFirstHeaderValues);
        int gHiringManager=svUtils.getHeaderIndex("hiringmanager",gFirstHeaderValues);
        int i = 0;
        int offset = 0;
        try {

            // Each record occupies gFirstHeaderValues.size() consecutive entries of gFirstValues
            while (i < numparts) {
                // A record whose first value is "Done" is never shown. Every skip moves offset and
                // i forward together so they stay in step.
                if (gFirstValues.get(offset + 0).compareToIgnoreCase("Done") == 0) {
                    offset += gFirstHeaderValues.size();
                    i++;
                    continue;
                }
                // The combo filters are applied through the mappings set up in onCreate.
                if (isFilterPart(offset)) {
                    offset += gFirstHeaderValues.size();
                    i++;
                    continue;
                }
                // Search key built from columns 0, 2 and 5, such as "A1 Sales(X)". Both sides are
                // upper-cased, so "sales" matches it.
                String temp = gFirstValues.get(offset + 0) + " " + gFirstValues.get(offset + 2) + "(" + gFirstValues.get(offset + 5) + ")";
                if ((search_text.length() != 0) && (!(temp.toUpperCase().contains(search_text.toUpperCase())))) {
                    offset += gFirstHeaderValues.size();
                    i++;
                    continue;
                }
                htmlBSTable.addContainer();
                htmlBSTable.createCard("border border-warning");
                htmlBSTable.openCardSection("card-header bg-warning font-weight-bold");

                htmlBSTable.addSpan(htmlText(gFirstValues.get(offset + 0)) + "-" + htmlText(gFirstValues.get(offset + 2)) + "(" + htmlText(gFirstValues.get(offset + 5)) + ")</b>", "float-left");
                htmlBSTable.closeCardSection();
                htmlBSTable.openCardSection("card-body");
                svHTMLTable hTable=new svHTMLTable(true,"table table-striped table-bordered");
                // The gIsSAS flag decides whether the card shows location or branch.
                if (gIsSAS)
                    hTable.createAndAddRowData("Location",htmlText(gFirstValues.get(offset+gLocation)),3);
                else
                    hTable.createAndAddRowData("Branch",htmlText(gFirstValues.get(offset+gBranch)),3);
                hTable.createAndAddRowData("Experience (Years)",htmlText(gFirstValues.get(offset+gExp)),3);
                hTable.createAndAddRowData("Education",htmlText(gFirstValues.get(offset+gQual)),3);
                hTable.createAndAddRowData("Salary Type",htmlText(gFirstValues.get(offset+gType)),3);
                // The salary row appears only when the min salary value is not empty, and it shows
                // min and max side by side.
                if (gFirstValues.get(offset+minsalary).length()>0)
                    hTable.createAndAddRowData("Min Salary ",htmlText(gFirstValues.get(offset+minsalary)),"Max Salary ",htmlText(gFirstValues.get(offset+maxsalary)));
                if (gIsSAS==false)
                    hTable.createAndAddRowData("Branch Address ",htmlText(gFirstValues.get(offset+gBAddress)),3);
                hTable.createAndAddRowData("Dept Name ",htmlText(gFirstValues.get(offset+gDept)),3);
                hTable.createAndAddRowData("Position Type ",htmlText(gFirstValues.get(offset+gPType)),3);
                hTable.createAndAddRowData("Hiring Manager",htmlText(gFirstValues.get(offset+gHiringManager)),3);
                hTable.createRowWhite();
                hTable.addViewB("All Details");
                // The link carries the record's start offset, not its number: with 20 columns the
                // third record sends "Details:40".
                hTable.addInterfaceLViewS("Click Here","callCustom1","Details:"+offset,3);
                hTable.addRow();
                hTable.closetable();
                htmlBSTable.addHTML(hTable.getData());
                htmlBSTable.closeCardSection();

                htmlBSTable.openCardSection("card-footer");

                // The button labelled Delete sends the "Reject" action.
                htmlBSTable.addButtonInterface("Add Call","btn btn-success","float-left","callCustom1","AddCall:"+offset,"fa fa-check");
                htmlBSTable.addButtonInterface("Delete","btn btn-danger","float-right","callCustom1","Reject:"+offset,"fa fa-ban");
                htmlBSTable.closeCardSection();

                htmlBSTable.closeCard();

                htmlBSTable.closeContainer();

                offset += gFirstHeaderValues.size();
                i++;
            }
        }catch(Exception e) {
            // An exception from any record ends the loop, but the cards built before it are still
            // shown.
            e.printStackTrace();
        }
        // Added after the loop, so Back is there even when no card passes the filters.
        htmlBSTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");
        String table_data = htmlBSTable.getHTML();

        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, table_data);

    }
    /**
     * Escapes HTML special characters so record values cannot change the page markup, and passes
     * null through unchanged.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
    @Override
    protected void processInsideCustom1(String value) {
        // Values without a ':' separator are ignored.
        String parts[]=value.split(":");
        if (parts.length<2)
            return;
        gIndex=svUtils.toINT(parts[1]);
        // Remarks are looked up by the same offset that the button sent.
        String comments=getEditBoxValue("Remarks:"+gIndex);
        if (parts[0].compareToIgnoreCase("GoBack")==0) {
            finish();
            return;
        }
        // Reject needs remarks that are not blank. The message names the value found 10 positions
        // after the record's start.
        if (parts[0].compareToIgnoreCase("Reject")==0) {
            if ((comments == null) || (comments.trim().length()==0)) {
                sendhandlerMessage(9999,"Remarks Missing for Rejection of  Leave for "+gFirstValues.get(gIndex+10));
                return;
            }

        }
        // None of the buttons built here sends "Delete".
        if (parts[0].compareToIgnoreCase("Delete")==0) {
            if ((comments == null) || (comments.trim().length()==0)) {
                sendhandlerMessage(9999,"Remarks Missing for Deleting Leave for "+gFirstValues.get(gIndex+10));
                return;
            }

        }
        if (parts[0].compareToIgnoreCase("Reject")==0) {

        }
        // Saves the chosen record under "JobData", marks the add-call mode as "New", starts
        // svAddCallData and closes this screen.
        if (parts[0].compareToIgnoreCase("AddCall")==0) {

            Intent myIntent = new Intent(this, svAddCallData.class);
            SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            svUtils.saveForTransfer(this,"JobData", gIndex, gFirstValues, gFirstHeaderValues);
            editor.putString("addcallmode", "New");
            // commit writes the preference before startActivity, so svAddCallData sees the mode.
            editor.commit();
            startActivity(myIntent);
            finish();

        }
        if (parts[0].compareToIgnoreCase("Details")==0) {
            // The popup is built on the UI thread, and gIndex is read when the Runnable runs.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    svDisplayTable joiningTable=new svDisplayTable(mCurrentActivity,gFirstHeaderValues,gFirstValues,"",gIndex);
                    joiningTable.setTitle("Job Details");
                    joiningTable.initializeData();
                    joiningTable.show();
                }

            });
        }
    }

}
