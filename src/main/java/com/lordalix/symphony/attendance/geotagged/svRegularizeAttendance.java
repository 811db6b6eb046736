/*
 * Lists the signed-in user's rows in a regularization feed whose rostatus is "ISD Pending", one
 * card at a time, and resubmits each with a chosen status and remarks. onCreate points the
 * template at the feed URL with a query on the stored user code and starts loading. The finished
 * load and each search edit redraw through showLeads. A card's Regularize button returns through
 * processInsideCustom1, which validates the card and calls updateAttendance; its worker thread
 * writes the row back with rostatus "RO Pending". Rows written successfully are flagged in
 * gFirstValues and counted in gProcessed, and when the count reaches the loaded row count the user
 * is sent to log in again.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRegularizeAttendance extends svReportsInputTemplate {

    /**
     * Rows resubmitted in this session. Raised only by updateAttendance, once per row, and
     * compared with the row count in showLeads.
     */
    private int gProcessed;
    /**
     * Start offset in flat gFirstValues of the row whose button was pressed, taken from the button
     * id.
     */
    private int gIndex;
    svRegularizeAttendance mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;

        TextView lView=findViewById(R.id.txtHeader);
        lView.setVisibility(View.GONE);

        SharedPreferences lPref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // An absent code falls back to "error", which then goes into the query as is.
        String uin=lPref.getString("code", "error");

        // Only this user's rows still at "ISD Pending" are loaded, from the feed set on the next
        // line.
        gFirstQuery="uin="+uin+" and rostatus=\"ISD Pending\"";
        gFirstComboUrl="https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full";
        gCacheFileName="";

        addSearchBox();
        startFirstLoading();

    }

    protected void firstLoadCompleted() { showLeads(""); }

    protected void searchTextChanged(String pSearchText) { showLeads(pSearchText); }

    protected void showLeads(String pSearchText) {
        mHTMLBSTables.reset();

        // No headers means no data, and it would also make the division below divide by zero.
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(9999,"No Data Found");
            return;
        }

        // gFirstValues is one flat row-major list, so rows equal cells divided by columns, e.g. 48
        // cells under 16 headers gives 3 rows. A row starting at lIndex has its status at
        // lIndex+0, its date at lIndex+7 and its validation ID at lIndex+15.
        int lfyRow = gFirstValues.size()/gFirstHeaderValues.size();

        // When every loaded row has been resubmitted, e.g. 3 rows and gProcessed 3, the user is
        // sent to log in again.
        if(lfyRow==gProcessed){
            svUtils.loadLogout(mCurrentActivity,"Completed. Login Again");
            return;
        }
        svHTMLBSTable lLeadsTable=mHTMLBSTables.addNewBLock("LeadsTable");

        try {
            int lIndex = 0;
            final String[] lTextArray={"Present","Absent","Leave","Training","Team Meeting","Market Closed","Not Joined"};

            // Show only the first pending row that matches the search text
            for (int i = 0; i < lfyRow; i++) {
                // "DONE" set by updateAttendance matches here because the compare ignores case.
                // Skipping still has to move lIndex by one row width.
                if(gFirstValues.get(lIndex+0).compareToIgnoreCase("Done")==0){
                    lIndex=lIndex+gFirstHeaderValues.size();
                    continue;
                }

                String lDate=gFirstValues.get(lIndex + 7);
                // Case-insensitive substring match on the raw date cell; an empty search keeps all
                // rows.
                if(pSearchText.length()!=0){
                    if(!(lDate.toUpperCase().contains(pSearchText.toUpperCase()))){
                        lIndex = lIndex + gFirstHeaderValues.size();
                        continue;
                    }
                }

                lLeadsTable.addContainer();

                //SV_BS_Card_Start
                lLeadsTable.createCard("border border-warning");
                lLeadsTable.openCardSection("card-header bg-warning font-weight-bold");
                //contents
                String lStrDateField="No Attendance Marked for : <b>"+svUtilities.getDateFromLongDate(gFirstValues.get(lIndex + 7))+"</b>";
                lLeadsTable.addSpan(lStrDateField,"float-left");
                //SV_BS_Section_End
                lLeadsTable.closeCardSection();


                // Control ids end in the row's cell offset, so processInsideCustom1 can read the
                // choice and remarks of this row back, e.g. RadioAction:16 and Remarks:16 for the
                // second row under 16 columns.
                lLeadsTable.openCardSection("card-body");
                //contents
                lLeadsTable.addRadioList(""," bg-success ","float-left","callRadio","RadioAction:"+lIndex,"fa fa-tasks",lTextArray);
                //SV_BS_Section_End
                lLeadsTable.closeCardSection();

                lLeadsTable.openCardSection("card-footer");
                //contents
                lLeadsTable.addTextBox("Remarks",3,"","callEdit","Remarks:"+lIndex);

                // The button sends Action:<offset> through callCustom1 to processInsideCustom1.
                lLeadsTable.addButtonInterface("Regularize","btn btn-success","float-left","callCustom1","Action:"+lIndex,"fa fa-tasks");
                //SV_BS_Section_End
                lLeadsTable.closeCardSection();

                //SV_BS_Card_End
                lLeadsTable.closeCard();

                //SV_BS_Container_End
                lLeadsTable.closeContainer();
                // Only the first eligible row gets a card per redraw.
                break;
            }




        }catch (Exception e){
            e.printStackTrace();
        }

        // The trailing 0 only lets the Logout action pass the two-part check in
        // processInsideCustom1.
        lLeadsTable.addButtonInterface("Logout","btn btn-warning","float-right","callCustom1","Logout:"+0,"fa fa-ban");

        String lstrHTML = lLeadsTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, lstrHTML);

    }

    @Override
    protected void processInsideCustom1(String pWhatClicked) {
        // Splits the action into its kind and a cell offset; anything without a colon is ignored.
        String lWeeklyInfo[] = pWhatClicked.split(":");

        if(lWeeklyInfo.length<2){
            return;
        }

        gIndex =svUtils.toINT(lWeeklyInfo[1]);
        String lEditorValue=getEditBoxValue("Remarks:"+ gIndex);

        // Logout comes before the input checks, so blank remarks do not block it.
        if(lWeeklyInfo[0].compareToIgnoreCase("Logout")==0){
            svUtils.logoutFromSystem(mCurrentActivity);
            svUtils.loadLogin(mCurrentActivity, "Logout");
            finish();
            return;
        }

        // Remarks are checked before the radio choice; a blank in either shows that row's date and
        // sends nothing.
        if((lEditorValue == null)||(lEditorValue.trim().length()==0)){
            sendhandlerMessage(9999,"Remarks Missing for "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex + 7)));
            return;
        }

        String lRadioOption=getEditBoxValue("RadioAction:"+ gIndex);

        if((lRadioOption == null)||(lRadioOption.trim().length()==0)){
            sendhandlerMessage(9999,"Selection option for  "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex + 7)));
            return;
        }

        updateAttendance(gIndex,lRadioOption,lEditorValue);

    }

    private void updateAttendance(final int pIndex, final String pOption, final String pRemarks) {
        // The worker thread closes this dialog on every outcome.
        final ProgressDialog lProgress=new ProgressDialog(mCurrentActivity);
        lProgress.setIndeterminate(true);
        lProgress.setMessage("Approving..");
        lProgress.show();
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    int lIndex = pIndex ;
                    // Offset 15 holds the validation ID used to select the feed row.
                    String lValidationID = gFirstValues.get(lIndex+15);

                    List<String> lValues =new ArrayList<>();
                    List<String> lResponse=new ArrayList<>();
                    List<String> lKeys=new ArrayList<>();

                    svUtilities.getDay();
                    svUtilities.getMonth();

                    // Keys and values are appended in matching order: remarks, status with the
                    // chosen option, and rostatus moved to "RO Pending".
                    lValues.add(pRemarks);
                    lKeys.add("remarks");
                    lValues.add("Regularized : "+pOption);
                    lKeys.add("status");
                    lValues.add("RO Pending");
                    lKeys.add("rostatus");

                    svGoogleTokenServer lGoogleServer=new svGoogleTokenServer(mCurrentActivity,mMessenger);

                    // Only a return of 1 is treated as success.
                    int lReturnCode=lGoogleServer.updateDataOnServer("https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full","validateid="+lValidationID,lKeys,lValues,lResponse);

                    if(lReturnCode==1){
                        // The lock is this activity, and the guard inside ensures a row is counted
                        // once even if two updates for it complete, so gProcessed cannot overshoot
                        // the row count that showLeads tests.
                        synchronized (svRegularizeAttendance.this) {
                            if(gFirstValues.get(pIndex + 0).compareToIgnoreCase("Done")!=0){
                                gProcessed =gProcessed +1;
                                gFirstValues.set(pIndex + 0,"DONE");
                            }
                        }
                        lProgress.dismiss();
                        sendhandlerMessage(27,"");
                    }else{
                        lProgress.dismiss();
                        sendhandlerMessage(1,"Unable to Approve Attendance.");
                    }
                }catch (Exception pEx){
                    lProgress.dismiss();
                    sendhandlerMessage(9999,"Unable to load data.Poor connectivity.");
                }
            }
        }).start();
    }



}
