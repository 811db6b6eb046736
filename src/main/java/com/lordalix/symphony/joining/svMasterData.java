/*
 * Shows employee records from the "svclsas_employeedatabase" sheet as cards that can be narrowed
 * by state and branch pickers and a search box, and routes each card's buttons to follow-up
 * screens or requests. onCreate reads the session from shared preferences, limits the query to the
 * user's code in column V unless the stored emstate is "Head Office", registers the combos in
 * gDataMapping and starts the load. firstLoadCompleted, searchTextChanged and comboSelected each
 * rebuild the page through showLeads. Button payloads of the form "Action:offset" arrive in
 * processInsideCustom1, which opens the dialer, requests an offer letter, or hands the row to
 * another activity.
 */
package com.lordalix.symphony.joining;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.resignation.svResignation;
import com.lordalix.symphony.joining.calling.svAddCallData;
import com.lordalix.symphony.joining.calling.svAddOfferData;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svHTTPConn;
import com.lordalix.symphony.utils.svUtils;

public class svMasterData  extends svReportsInputTemplate
{
    svMasterData mCurrentActivity;
    private String gJobMode;
    private String gCurrentMode;
    private int gProcessed;
    private int gIndex;
    /**
     * False until onCreate has finished building the screen; comboSelected ignores events until
     * then.
     */
    private boolean mInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity =this;
        gProcessed=0;
        TextView lHeader =(TextView)findViewById(R.id.txtHeader);
        lHeader.setVisibility(View.GONE);
        mInitialized=false;
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String lCode=lPrefs.getString("code", "error");
        String lMarkType=lPrefs.getString("MarkType", "error");
        String lURLIn=lPrefs.getString("sheetinurl","");
        String lRR=lPrefs.getString("rrstatus","");
        gJobMode=lPrefs.getString("jobmode","");
        String lEMState=lPrefs.getString("emstate", "error");
        String lURLOut="";
        if(lMarkType.compareToIgnoreCase("MarkOut")==0)
            lURLOut=lPrefs.getString("sheetouturl","");
        gCurrentMode=lPrefs.getString("CurrentMode","");
        String lType=lPrefs.getString("type", "error");
        if(lEMState.compareToIgnoreCase("Head Office")==0)
            gFirstQuery ="Select * ";
        else
            gFirstQuery ="Select * where V="+lCode+"";
        String lBranch=lPrefs.getString("branch", "");
        gCacheFileName="";
        gFirstSheetName="data";
        this.addSearchBox();
        // Adds the State and Branch pickers; the mapping below ties the returned index to branch
        // and the index before it to state.
        int lIndex = addSelectComboBox("State","Branch","state","branch",6,false);
        // Cleared first so the mapping holds only these two combos.
        gDataMapping.clear();
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex,"branch","Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(lIndex-1,"state","Combo"));

        this.startFirstLoadingQ("svclsas_employeedatabase");

        // Set last, so any combo selection reported before this point does not render.
        mInitialized=true;

    }
    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
        if(!mInitialized) return;
        // The page is rebuilt only when autoselect returns true for the changed combo.
        if (autoselect(parent.getId())) {
            showLeads("");
        }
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
        mHTMLBSTables.reset();
        if(gFirstHeaderValues.size()==0)
        {
            sendhandlerMessage(9999,"No Data Found");
            return;
        }
        // Same row-major layout as the cell list elsewhere: 100 cells under 50 headers give 2
        // rows.
        int lRowCount=(gFirstValues.size()/gFirstHeaderValues.size());
        // gProcessed is never raised in this class, so this exit is taken only when the row count
        // itself is 0.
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
                if(gFirstValues.get(lColumnIndex+0).compareToIgnoreCase("Done")==0)
                {
                    lColumnIndex+=gFirstHeaderValues.size();
                    continue;
                }
                // Rows for which isFilterPart returns true are skipped before the search test.
                if(isFilterPart(lColumnIndex)) {
                    lColumnIndex+=gFirstHeaderValues.size();
                    continue;
                }
                // Columns 0, 1, 10 and 17 form the search text; only 0 and 1 are separated by a
                // space, so a term can match across the join of the others, such as the end of
                // column 10 with the start of 17.
                String lLeadName=gFirstValues.get(lColumnIndex+0)
                        +" "+gFirstValues.get(lColumnIndex+1)
                        +gFirstValues.get(lColumnIndex+10)
                        +gFirstValues.get(lColumnIndex+17);
                if(pSearchString.length()>0)
                    if(lLeadName.toUpperCase().contains(pSearchString.toUpperCase())==false) {
                        lColumnIndex += gFirstHeaderValues.size();
                        continue;
                    }
                lHTMLTable.addContainer();
                lHTMLTable.createCard("border border-warning");
                lHTMLTable.openCardSection("card-header bg-warning font-weight-bold");
                lHTMLTable.addSpan(TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+10)),"float-left");
                // The header button shows column 17 and carries "Call:" plus the offset;
                // processInsideCustom1 dials that same column.
                lHTMLTable.addButtonInterface(TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+17)),"btn btn-primary","float-right","callCustom1","Call:"+lColumnIndex,"fa fa-phone");
                lHTMLTable.closeCardSection();
                lHTMLTable.openCardSection("card-body");
                svHTMLTable lHTMLTable1 = new svHTMLTable(true,"table table-striped table-bordered");
                lHTMLTable1.createAndAddRowData("Designation",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+1)),3);
                lHTMLTable1.createAndAddRowData("Email",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+18)),3);
                lHTMLTable1.createAndAddRowData("DOJ",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+25)),3);
                lHTMLTable1.createAndAddRowData("Education",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+23)),3);
                lHTMLTable1.createAndAddRowData("Department",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+14)),3);
                lHTMLTable1.createAndAddRowData("Funding",TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+7)),3);
                // The highest offset read per row is 48, so the sheet is expected to have at least
                // 49 columns.
                lHTMLTable1.createAndAddRowData(getString(R.string.address),TextUtils.htmlEncode(gFirstValues.get(lColumnIndex+48)),3);
                lHTMLTable1.closetable();
                lHTMLTable.addHTML(lHTMLTable1.getData());
                // Button labels and payload actions differ: "Update" sends Offer and "Confirm"
                // sends SendOffer, and processInsideCustom1 matches on the payload.
                lHTMLTable.addButtonInterface("Update","btn btn-success","float-left","callCustom1","Offer:"+lColumnIndex,"fa fa-check");
                lHTMLTable.addButtonInterface("Confirm","btn btn-info","float-right","callCustom1","SendOffer:"+lColumnIndex,"fa fa-info");
                lHTMLTable.addButtonInterface("Mark Resign","btn btn-danger","float-left","callCustom1","Resign:"+lColumnIndex,"fa fa-trash");

                lHTMLTable.closeCardSection();
                lHTMLTable.closeCard();
                lHTMLTable.closeContainer();



                lColumnIndex+=gFirstHeaderValues.size();
            }
        }
        catch (Exception e)
        {
            // Errors are only logged; the page still loads with the cards built so far.
            e.printStackTrace();
        }
        lHTMLTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");
        String lHTML=lHTMLTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,lHTML);
        return ;
    }
    @Override
    protected void processInsideCustom1(String pValue)
    {
        String lArray[]=pValue.split(":");
        if(lArray.length<2) return;
        gIndex=svUtils.toINT(lArray[1]);
        String lRemarks= getEditBoxValue("Remarks:"+gIndex);
        if(lArray[0].compareToIgnoreCase("GoBack")==0)
        {
            finish();
            return;
        }
        // Checked with startsWith, so unlike the other actions this one is case-sensitive.
        if(pValue.startsWith("Call"))
        {
            // the number shown on the call button
            String lNumber=gFirstValues.get(gIndex + 17);
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+lNumber));
            startActivity(callIntent);
            return;
        }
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
        if(lArray[0].compareToIgnoreCase("SendOffer")==0) {
            // param1 is column 0 of the row; the request runs on its own thread and its reply is
            // shown as a message.
            final String lURL=svServerPaths.APP_MANAGER_URL+"?param1="+gFirstValues.get(gIndex);
            new Thread() { public void run() {
            sendhandlerMessage(9999,svHTTPConn.readAuth(lURL+"&operation=offerletter","YOUR_AUTH_TOKEN"));
            }}.start();
        }
        if(lArray[0].compareToIgnoreCase("Resign")==0) {
            Intent lNewResignation=new Intent(this,svResignation.class);
            // The row at gIndex is stored under ResignData, and resignmode is written with commit,
            // which is synchronous, so both are saved before the new screen starts.
            svUtils.saveForTransfer(this,"ResignData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            lEditor.putString("resignmode", "new");
            lEditor.commit();
            startActivity(lNewResignation);
            // This screen closes, so leaving the resignation screen does not return here.
            finish();

        }
        // Reached from the card's Update button; the row goes to the offer screen under CallData
        // with addcallmode set to offer.
        if(lArray[0].compareToIgnoreCase("Offer")==0) {
            Intent lNewCall=new Intent(this,svAddOfferData.class);
            svUtils.saveForTransfer(this,"CallData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            lEditor.putString("addcallmode", "offer");
            lEditor.commit();
            startActivity(lNewCall);
            finish();
        }
        if(lArray[0].compareToIgnoreCase("Update")==0) {
            Intent lNewCall=new Intent(this,svAddCallData.class);
            svUtils.saveForTransfer(this,"CallData",gIndex,gFirstValues,gFirstHeaderValues);
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            lEditor.putString("addcallmode", "Update");
            lEditor.commit();
            startActivity(lNewCall);
            finish();
        }
    }




}
