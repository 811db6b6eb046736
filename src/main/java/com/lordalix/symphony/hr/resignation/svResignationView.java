/*
 * Shows the loaded resignation rows as HTML cards with a search box and a Branch/Designation
 * filter, and sends card button presses to the dialer, a server call or another screen. onCreate
 * reads preferences, sets the query and sheet name, adds the controls and starts the first load
 * under "resignedentry". The load-complete, search and combo hooks of svReportsInputTemplate each
 * rebuild the page through showLeads. Every button carries "Action:offset", where offset is the
 * index of the row's first cell in the flat gFirstValues list, and processInsideCustom1 splits
 * that string to find the row again. Actions that open another screen save the row, write a mode
 * flag and close this one.
 */
package com.lordalix.symphony.hr.resignation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.joining.calling.svAddJoiningData;
import com.lordalix.symphony.joining.calling.svAddOfferData;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

public class svResignationView extends svReportsInputTemplate {
    /**
     * Set to this in onCreate and passed to the svUtils and page-loading helpers.
     */
    svResignationView mCurrentActivity;
    /**
     * Row offset from the last pressed button, which is the start of that row's cells in
     * gFirstValues.
     */
    private int gIndex;
    private String gCurrentMode,gJobMode;
    /**
     * Compared with the row count in showLeads; it is set to 0 in onCreate and no code in this
     * class changes it.
     */
    private int gProcessed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gProcessed = 0;

        TextView txtHeader=findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.GONE);

        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lead_code=pref.getString("code", "error");
        String leadmode=pref.getString("MarkType", "error");
        String url=pref.getString("sheetinurl","");
        String mode=pref.getString("resignmode","");
        gJobMode=pref.getString("jobmode","");
        // MarkType is matched without case; MarkOut switches url to the mark-out sheet.
        if(leadmode.compareToIgnoreCase("MarkOut")==0){
            url=pref.getString("sheetouturl","");
        }
        gCurrentMode=pref.getString("CurrentMode","");
        String leadtype=pref.getString("type", "error");

        if(leadtype.compareToIgnoreCase("HO")==0){
            gFirstQuery = "Select *";
        }
        else{
            gFirstQuery = "Select * where B="+lead_code+" and Z='Open'";
        }
        gFirstQuery = "Select * ";
        gCacheFileName = "";
        gFirstSheetName = "data";

        addSearchBox();
        addSelectComboBox("Branch","Designation","ebranch","eDesignation",6,true);
        startFirstLoadingQ("resignedentry");
    }

    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection events that arrive before the base class sets this flag do not redraw the
        // page.
        if(gComboBoxSelectInitiized){
            showLeads("");
        }

    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String text) {
        showLeads(text);
    }

    protected void showLeads(String search){
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String mode=pref.getString("resignmode","");
        // Old blocks are cleared first so each call builds the page from scratch.
        mHTMLBSTables.reset();
        // With no header row the cells cannot be split into rows, and the division below would
        // divide by zero.
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(9999,"No Data Found");
            return;
        }
        int ii, jj, infoRows,llindex;


        // gFirstValues holds all cells row after row, so 22 headers and 66 cells give 3 rows.
        infoRows = gFirstValues.size() / gFirstHeaderValues.size();

        // With gProcessed at 0, this only fires when the sheet has headers but no rows: the user
        // is sent to login and the screen closes.
        if(infoRows==gProcessed) {
            svUtils.loadLogin(mCurrentActivity,"Completed. Login Again");
            finish();
            return;
        }
        String title;
        svHTMLBSTable hhtmlTable = mHTMLBSTables.addNewBLock("LeadsTable");


        jj=0;

        try {
            // jj walks the row starts: 0, then the header count, then twice that. Every skip path
            // must also add the header count, or later rows would be read from the wrong cells.
            for (ii = 0; ii < infoRows; ii++) {
                llindex = jj + 0;
                // Rows whose first cell reads Done, in any case, are left out.
                if (gFirstValues.get(llindex + 0).compareToIgnoreCase("Done") == 0) {
                    jj = jj + gFirstHeaderValues.size();
                    continue;
                }
                // isFilterPart gets the row start, and rows it returns true for are hidden.
                if (isFilterPart(jj)) {
                    jj = jj + gFirstHeaderValues.size();
                    continue;

                }
                // The search matches against cell 0, cell 9 and cell 10 in brackets. Cell 9 is
                // also the number the Call button dials, and cell 10 is the branch shown below.
                title = gFirstValues.get(llindex + 0) + " " + gFirstValues.get(llindex + 9) + "(" + gFirstValues.get(llindex + 10)+")";

                // An empty search shows every row not skipped above; otherwise the match ignores
                // case, so "abc" finds a title holding "ABC".
                if (search.length() != 0) {
                    //search
                    if (!title.toUpperCase().contains(search.toUpperCase())) {
                        jj = jj + gFirstHeaderValues.size();
                        continue;
                    }

                }
                hhtmlTable.addContainer();

                hhtmlTable.createCard("border border-warning");
                hhtmlTable.openCardSection("card-header bg-warning font-weight-bold");

                // Cells 7 and 8, joined by a dash, form the card header.
                hhtmlTable.addSpan(htmlText(gFirstValues.get(llindex + 7) + "-" + gFirstValues.get(llindex + 8)) + "</b>", "float-left");
                hhtmlTable.closeCardSection();

                hhtmlTable.openCardSection("card-body");


                // Each button's argument carries jj, so a press on the row starting at 44 sends
                // "Call:44".
                hhtmlTable.addButtonInterface(htmlText(gFirstValues.get(llindex + 9)), "btn btn-primary", "float-right", "callCustom1", "Call:" + jj, "fa fa-phone");

                // The inner table lists cells 13, 10, 14, 21, 16, 17, 18, 20 and 19 of the row.
                // Every value goes through htmlText, so < and & in a cell show as text instead of
                // markup.
                svHTMLTable hhtmlTable2=new svHTMLTable(true,"table table-striped table-bordered");
                hhtmlTable2.createAndAddRowData("Type", htmlText(gFirstValues.get(llindex + 13)),3);
                hhtmlTable2.createAndAddRowData("Branch", htmlText(gFirstValues.get(llindex + 10)),3);
                hhtmlTable2.createAndAddRowData("Reason", htmlText(gFirstValues.get(llindex + 14)),3);
                hhtmlTable2.createAndAddRowData("Date Of Resignation", htmlText(gFirstValues.get(llindex + 21)),3);
                hhtmlTable2.createAndAddRowData("Notice Served", htmlText(gFirstValues.get(llindex + 16)),"Notice Waived", htmlText(gFirstValues.get(llindex + 17)));
                hhtmlTable2.createAndAddRowData("Recovery", htmlText(gFirstValues.get(llindex + 18)),"Status", htmlText(gFirstValues.get(llindex + 20)));
                hhtmlTable2.createAndAddRowData("Remarks", htmlText(gFirstValues.get(llindex + 19)),3);
                hhtmlTable2.closetable();
                hhtmlTable.addHTML(hhtmlTable2.getData());


                hhtmlTable.closeCardSection();

                hhtmlTable.openCardSection("card-footer");
                hhtmlTable.addButtonInterface("Update", "btn btn-success", "float-left", "callCustom1", "Update:" + jj, "fa fa-check");

                hhtmlTable.addButtonInterface("Approve", "btn btn-info", "float-right", "callCustom1", "Approve:" + jj, "fa fa-info");
                hhtmlTable.addButtonInterface("Reject", "btn btn-danger", "float-left", "callCustom1", "Reject:" + jj, "fa fa-trash");

                hhtmlTable.closeCardSection();
                hhtmlTable.closeCard();

                hhtmlTable.closeContainer();
                jj = jj + gFirstHeaderValues.size();
            }
        }
        catch(Exception e){
            // A short row or other failure stops the loop, but the cards built so far, the Back
            // button and the page are still produced.
            e.printStackTrace();
        }
        // Added after the loop so it appears even when no row passes the filters.
        hhtmlTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:"+0,"fa fa-ban");

        String whole="";
        whole=hhtmlTable.getHTML();

        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, whole);
    }

    private static String htmlText(String value) {
        // Null stays null; other text has its HTML special characters escaped.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    protected void processInsideCustom1(String mode) {
        // Button arguments look like "Update:44"; a string without a colon is ignored.
        String[] parts=mode.split(":");
        if(parts.length<2){

            return;
        }
        gIndex=svUtils.toINT(parts[1]);
        // Read before the action is known; only Reject checks it, using the edit box named for the
        // same row.
        String remarks=getEditBoxValue("Remarks:"+gIndex);

        // GoBack carries offset 0 and only closes the screen.
        if(parts[0].compareToIgnoreCase("GoBack")==0){
            finish();
            return;

        }

        // Unlike the other checks, this match is case-sensitive. It opens the dialer with column
        // 9 of the row, the number the Call button shows, and ACTION_DIAL needs no call permission.
        if(mode.startsWith("Call")) {
            String mobileno = gFirstValues.get(gIndex + 9);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+mobileno));
            startActivity(intent);
        }else
        if(parts[0].compareToIgnoreCase("Reject")==0 && (remarks==null || remarks.trim().length()==0)){
            sendhandlerMessage(9999,"Remarks Missing for Rejection of  Leave for "+gFirstValues.get(gIndex+10));
            return;
        }else
        if(parts[0].compareToIgnoreCase("SendOffer")==0 ){
            // param1 is cell 0 of the row. The request runs on its own thread, and the server's
            // reply is posted through the handler with code 9999.
            final String murl=svServerPaths.APP_MANAGER_URL+"?param1="+gFirstValues.get(gIndex);
            new Thread() { public void run() {
            String whole=svHTTPConn.readAuth(murl+"&operation=offerletter","YOUR_AUTH_KEY");
            sendhandlerMessage(9999,whole);
            }}.start();
        }
        // These are separate ifs after the chain above, so the action name is tested again here.
        // Joining and Offer both save the row as CallData and set addcallmode to offer; they
        // differ only in the screen they open.
        if(parts[0].compareToIgnoreCase("Joining")==0){
            Intent intent = new Intent(this, svAddJoiningData.class);
            svUtils.saveForTransfer(this,"CallData", gIndex, gFirstValues, gFirstHeaderValues);
            SharedPreferences.Editor ptef = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit();
            ptef.putString("addcallmode", "offer");
            // commit writes synchronously, so the flag is stored before startActivity runs.
            ptef.commit();
            startActivity(intent);
            finish();
        }
        if(parts[0].compareToIgnoreCase("Offer")==0){
            Intent intent = new Intent(this, svAddOfferData.class);
            svUtils.saveForTransfer(this,"CallData", gIndex, gFirstValues, gFirstHeaderValues);
            SharedPreferences.Editor ptef = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit();
            ptef.putString("addcallmode", "offer");
            ptef.commit();
            startActivity(intent);
            finish();
        }
        // Update hands the row to svResignation under ResignData and sets resignmode to Update.
        if(parts[0].compareToIgnoreCase("Update")==0){
            Intent intent = new Intent(this, svResignation.class);
            svUtils.saveForTransfer(this,"ResignData", gIndex, gFirstValues, gFirstHeaderValues);
            SharedPreferences.Editor ptef = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit();
            ptef.putString("resignmode", "Update");
            ptef.commit();
            startActivity(intent);
            finish();
        }


    }
}
