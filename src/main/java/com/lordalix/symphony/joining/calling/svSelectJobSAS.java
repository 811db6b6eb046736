/*
 * Same job-card screen as svSelectJob, but with no funding rules. For human resources users, head
 * office sees all open rows and other offices see rows where P or S equals their code. The filters
 * are always state and branch, and each card always lists state, branch, the salary range and the
 * branch address. Loading, search and combo events all go through showLeads, and the card buttons
 * come back through processInsideCustom1 with the record's start offset.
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

public class svSelectJobSAS  extends svReportsInputTemplate {
    /**
     * Lets the Runnable and the helper calls reach this activity.
     */
    svSelectJobSAS  mCurrentActivity;
    /**
     * Stays false when the department check fails, so combo events then never render anything.
     */
    private boolean mInitialized;
    /**
     * Holds the clicked record's offset until the Details Runnable reads it on the UI thread.
     */
    private int gIndex;
    /**
     * Never changed from 0, so the login redirect in showLeads happens only when there are zero
     * complete records.
     */
    private int gProcessed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;
        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.GONE);
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        String code=pref.getString("code","error");
        String mtype=pref.getString("MarkType", "error");
        String state=pref.getString("emstate", "error");
        String department=pref.getString("emdepartment", "error");
        mInitialized=false;
        String type=pref.getString("type", "error");
        // Every other department gets no query, no combos and no load.
        if (department.compareToIgnoreCase("HUMAN RESOURCE")==0) {
            // Head office sees all open rows; any other state limits the rows to the user's own
            // code in column P or S.
            if (state.compareToIgnoreCase("Head Office") == 0)
                gFirstQuery = "Select * where M='Open'";
            else
                gFirstQuery = "Select * where (P=" + code + " or S=" + code + ") and M='Open'";
            gCacheFileName = "";
            gFirstSheetName = "data";
            addSearchBox();
            int currentIndex = addSelectComboBox("State", "Branch", "cstate", "cbranch", 6, true);
            // Cleared so that only these two pairs map combos to columns: the returned index to
            // cbranch and the one before it to cstate.
            gDataMapping.clear();
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex, "cbranch", "Combo"));
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(currentIndex-1, "cstate", "Combo"));
            // firstLoadCompleted renders the data when it arrives.
            startFirstLoadingQ("svcl_jobs_open");
            mInitialized=true;
        }

    }

    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int i, long l) {
        // Re-renders with no search text, only when autoselect accepts this combo's id.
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
     * Resets the page and builds one card for each record that is not "Done", passes the combo
     * filters and matches the search text.
     */
    protected void showLeads(String search_text) {
        String rr_status="";
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE);
        rr_status=pref.getString("rrstatus","");
        mHTMLBSTables.reset();
        // Stops before the division below can divide by zero.
        if (gFirstHeaderValues.size() == 0) {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }
        // Integer division: 30 values with 10 headers give 3 records, numbered from offset 0, 10
        // and 20.
        int numparts = gFirstValues.size() / gFirstHeaderValues.size();
        if (numparts == gProcessed) {
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }
        svHTMLBSTable htmlBSTable = mHTMLBSTables.addNewBLock("LeadsTable");
        // Each column index is added to a record's offset to read that column's value.
        int minsalary=svUtils.getHeaderIndex("minsalary",gFirstHeaderValues);
        int maxsalary=svUtils.getHeaderIndex("maxsalary",gFirstHeaderValues);
        int gState=svUtils.getHeaderIndex("cstate",gFirstHeaderValues);
        int gBranch=svUtils.getHeaderIndex("cbranch",gFirstHeaderValues);
        int gExp=svUtils.getHeaderIndex("cexperience",gFirstHeaderValues);
        int gQual=svUtils.getHeaderIndex("cqualification",gFirstHeaderValues);
        int gBAddress=svUtils.getHeaderIndex("branchaddress",gFirstHeaderValues);
        int gDept=svUtils.getHeaderIndex("cdepartment",gFirstHeaderValues);
        int gType=svUtils.getHeaderIndex("esalarytype",gFirstHeaderValues);
        int i = 0;
        int offset = 0;
        try {

            // Each record occupies gFirstHeaderValues.size() consecutive entries of gFirstValues
            while (i < numparts) {
                // Records marked "Done" are skipped, and offset moves one full record forward
                // along with i.
                if (gFirstValues.get(offset + 0).compareToIgnoreCase("Done") == 0) {
                    offset += gFirstHeaderValues.size();
                    i++;
                    continue;
                }
                if (isFilterPart(offset)) {
                    offset += gFirstHeaderValues.size();
                    i++;
                    continue;
                }
                String temp = gFirstValues.get(offset + 0) + " " + gFirstValues.get(offset + 2) + "(" + gFirstValues.get(offset + 5) + ")";
                // Case-insensitive: both the search text and the key from columns 0, 2 and 5 are
                // upper-cased before contains.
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
                // Unlike svSelectJob, the state row is always shown here.
                hTable.createAndAddRowData("State",htmlText(gFirstValues.get(offset+gState)),3);
                hTable.createAndAddRowData("Branch",htmlText(gFirstValues.get(offset+gBranch)),3);
                hTable.createAndAddRowData("Experience (Years)",htmlText(gFirstValues.get(offset+gExp)),3);
                hTable.createAndAddRowData("Education",htmlText(gFirstValues.get(offset+gQual)),3);
                hTable.createAndAddRowData("Salary Type",htmlText(gFirstValues.get(offset+gType)),3);

                // This row is shown even when the min salary is empty.
                hTable.createAndAddRowData("Min Salary ",htmlText(gFirstValues.get(offset+minsalary)),"Max Salary ",htmlText(gFirstValues.get(offset+maxsalary)));
                hTable.createAndAddRowData("Branch Address ",htmlText(gFirstValues.get(offset+gBAddress)),3);
                hTable.createAndAddRowData("Dept Name ",htmlText(gFirstValues.get(offset+gDept)),3);
                hTable.createRowWhite();
                hTable.addViewB("All Details");
                // The offset lets processInsideCustom1 find this record again.
                hTable.addInterfaceLViewS("Click Here","callCustom1","Details:"+offset,3);
                hTable.addRow();
                hTable.closetable();
                htmlBSTable.addHTML(hTable.getData());



                htmlBSTable.closeCardSection();

                htmlBSTable.openCardSection("card-footer");

                htmlBSTable.addButtonInterface("Add Call","btn btn-success","float-left","callCustom1","AddCall:"+offset,"fa fa-check");
                // Labelled Delete, but the action sent is "Reject".
                htmlBSTable.addButtonInterface("Delete","btn btn-danger","float-right","callCustom1","Reject:"+offset,"fa fa-ban");
                htmlBSTable.closeCardSection();


                htmlBSTable.closeCard();
                htmlBSTable.closeContainer();

                offset += gFirstHeaderValues.size();
                i++;
            }
        }catch(Exception e) {
            // An error stops the loop; the cards built so far and the Back button are still
            // rendered.
            e.printStackTrace();
        }
        htmlBSTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");
        String table_data = htmlBSTable.getHTML();

        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, table_data);

    }
    private static String htmlText(String s) {
        // HTML-encodes the value before it goes into the markup; a null value stays null.
        return s == null ? null : TextUtils.htmlEncode(s);
    }
    @Override
    protected void processInsideCustom1(String value) {
        // The value has the form "Action:offset"; anything with no second part is dropped.
        String parts[]=value.split(":");
        if (parts.length<2)
            return;
        gIndex=svUtils.toINT(parts[1]);
        // The remarks field is keyed by the same offset as the button.
        String comments=getEditBoxValue("Remarks:"+gIndex);
        if (parts[0].compareToIgnoreCase("GoBack")==0) {
            finish();
            return;
        }
        // Rejecting needs remarks that are not blank, otherwise an error message is shown.
        if (parts[0].compareToIgnoreCase("Reject")==0) {
            if ((comments == null) || (comments.trim().length()==0)) {
                sendhandlerMessage(9999,"Remarks Missing for Rejection of  Leave for "+gFirstValues.get(gIndex+10));
                return;
            }

        }
        if (parts[0].compareToIgnoreCase("Delete")==0) {
            if ((comments == null) || (comments.trim().length()==0)) {
                sendhandlerMessage(9999,"Remarks Missing for Deleting Leave for "+gFirstValues.get(gIndex+10));
                return;
            }

        }
        if (parts[0].compareToIgnoreCase("Reject")==0) {

        }
        // Stores the record for svAddCallData with mode "New", then replaces this screen with that
        // one.
        if (parts[0].compareToIgnoreCase("AddCall")==0) {

            Intent myIntent = new Intent(this, svAddCallData.class);
            SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            svUtils.saveForTransfer(this,"JobData", gIndex, gFirstValues, gFirstHeaderValues);
            editor.putString("addcallmode", "New");
            // Written synchronously, so the mode is saved before the next activity starts.
            editor.commit();
            startActivity(myIntent);
            finish();

        }
        if (parts[0].compareToIgnoreCase("Details")==0) {
            // Shows the popup on the UI thread using the gIndex field.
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
