/*
 * Shows the signed-in user's days with no attendance marked, one card at a time, and posts a
 * regularization for each to a spreadsheet feed. onCreate builds a sheet query from the stored
 * user code and starts loading. The finished load and each search edit both redraw through
 * showLeads. A card's Regularize button comes back through processInsideCustom1, which checks the
 * remarks and the choice and passes them to updateAttendance on a worker thread. A successful
 * update flags the row in gFirstValues and raises gProcessed, so later redraws skip it, and once
 * the count equals the loaded row count the user is sent to log in again.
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

public class svMarkSingleNew extends svReportsInputTemplate{

    /**
     * Count of rows regularized in this session. Only updateAttendance raises it, under a lock and
     * only for rows not yet flagged, and showLeads compares it with the row count.
     */
    private int gProcessed;
    /**
     * Cell offset of the row whose button was pressed, parsed from the button id: it is where that
     * row starts in the flat gFirstValues list, not a row number.
     */
    private int gIndex;
    svMarkSingleNew mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;

        TextView lView=findViewById(R.id.txtHeader);
        lView.setVisibility(View.GONE);

        SharedPreferences lPref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // A missing code falls back to "error", and that value goes into the query unchanged.
        String uin=lPref.getString("code", "error");

        // Column N is matched against the code both unquoted and quoted, so the row is found
        // whether the sheet holds it as a number or as text.
        gFirstQuery="Select * where (N="+uin+" or N='"+uin+"') and P='Not Marked'";
        gCacheFileName="";
        gFirstSheetName="Attendance";

        addSearchBox();

        startFirstLoadingQ("attendance_all_"+svUtilities.getMonth()+"_"+svUtilities.getYear());

    }

    protected void firstLoadCompleted() { showLeads(""); }

    protected void searchTextChanged(String pSearchText) { showLeads(pSearchText); }

    protected void showLeads(String pSearchText) {
        mHTMLBSTables.reset();

        // With no header row the division below would be by zero, so an empty result stops here.
        if(gFirstHeaderValues.size()==0){
            sendhandlerMessage(9999,"No Data Found");
            return;
        }

        // gFirstValues is one flat row-major list, so the row count is cells divided by columns,
        // e.g. 40 cells under 20 headers gives 2 rows. A row starting at lIndex keeps its status
        // in lIndex+0, its date in lIndex+7 and its validation ID in lIndex+14 (column O; P is the queried status).
        int lfyRow = gFirstValues.size()/gFirstHeaderValues.size();

        // Nothing is left to show once every loaded row has been regularized, e.g. 2 rows and
        // gProcessed 2, so the user is sent to log in again.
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
                // updateAttendance writes "DONE", which this case-insensitive compare treats like
                // "Done". lIndex must still advance one row width before skipping.
                if (gFirstValues.get(lIndex + 0).compareToIgnoreCase("Done") == 0) {
                    lIndex = lIndex + gFirstHeaderValues.size();
                    continue;
                }

                String lDate=gFirstValues.get(lIndex + 7);
                // The search text may match any part of the raw date cell, in any case. An empty
                // search keeps every row.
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


                // Each control id ends in lIndex, the row's cell offset, so processInsideCustom1
                // can read back the same row's choice and remarks by id. With 20 columns, the
                // second row's controls are RadioAction:20 and Remarks:20.
                lLeadsTable.openCardSection("card-body");
                //contents
                lLeadsTable.addRadioList(""," bg-success ","float-left","callRadio","RadioAction:"+lIndex,"fa fa-tasks",lTextArray);

                //SV_BS_Section_End
                lLeadsTable.closeCardSection();

                lLeadsTable.openCardSection("card-footer");
                //contents
                lLeadsTable.addTextBox("Remarks",3,"","callEdit","Remarks:"+lIndex);

                // The Action:<offset> string reaches processInsideCustom1 through callCustom1 and
                // carries the offset it needs.
                lLeadsTable.addButtonInterface("Regularize","btn btn-success","float-left","callCustom1","Action:"+lIndex,"fa fa-tasks");
                //SV_BS_Section_End
                lLeadsTable.closeCardSection();

                //SV_BS_Card_End
                lLeadsTable.closeCard();

                //SV_BS_Container_End
                lLeadsTable.closeContainer();
                // Leaving after the first card means at most one day is shown per redraw.
                break;
            }




        }catch (Exception e){
            e.printStackTrace();
        }

        // Logout uses the same callCustom1 route. Its trailing 0 only satisfies the two-part split
        // in processInsideCustom1.
        lLeadsTable.addButtonInterface("Logout","btn btn-warning","float-right","callCustom1","Logout:"+0,"fa fa-ban");

        String lstrHTML = lLeadsTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, lstrHTML);

    }

    @Override
    protected void processInsideCustom1(String pWhatClicked) {
        // An action without a colon yields one part and is ignored.
        String lWeeklyInfo[] = pWhatClicked.split(":");

        if(lWeeklyInfo.length<2){
            return;
        }

        gIndex =svUtils.toINT(lWeeklyInfo[1]);
        String lEditorValue=getEditBoxValue("Remarks:"+gIndex);

        // Logout is tested before the remarks check, so it works with empty remarks. It signs out,
        // opens login and closes this activity.
        if(lWeeklyInfo[0].compareToIgnoreCase("Logout")==0){
            svUtils.logoutFromSystem(mCurrentActivity);
            svUtils.loadLogin(mCurrentActivity, "Logout");
            finish();
            return;
        }

        // Remarks are required first, then a radio choice. If either is blank, a message naming
        // that row's date is shown and nothing is sent.
        if((lEditorValue == null)||(lEditorValue.trim().length()==0)){
            sendhandlerMessage(9999,"Remarks Missing for "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex + 7)));
            return;
        }

        String lRadioOption=getEditBoxValue("RadioAction:"+gIndex);

        if((lRadioOption == null)||(lRadioOption.trim().length()==0)){
            sendhandlerMessage(9999,"Selection option for  "+ svUtilities.getDateFromLongDate(gFirstValues.get(gIndex + 7)));
            return;
        }

        updateAttendance(gIndex,lRadioOption,lEditorValue);

    }

    private void updateAttendance(final int pIndex, final String pOption, final String pRemarks) {
        // The dialog stays up until the worker thread dismisses it, on success, failure or
        // exception.
        final ProgressDialog lProgress=new ProgressDialog(mCurrentActivity);
        lProgress.setIndeterminate(true);
        lProgress.setMessage("Approving..");
        lProgress.show();
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    int lIndex = pIndex ;
                    // Offset 14 holds the validation ID that selects the feed row to change.
                    String lValidationID = gFirstValues.get(lIndex+14);

                    List<String> lValues =new ArrayList<>();
                    List<String> lResponse=new ArrayList<>();
                    List<String> lKeys=new ArrayList<>();

                    svUtilities.getDay();
                    svUtilities.getMonth();

                    // Keys and values are added in step, so position i of lKeys names position i
                    // of lValues.
                    lValues.add(pRemarks);
                    lKeys.add("remarks");
                    lValues.add("Regularized : "+pOption);
                    lKeys.add("status");
                    lValues.add("RO Pending");
                    lKeys.add("rostatus");

                    svGoogleTokenServer lGoogleServer=new svGoogleTokenServer(mCurrentActivity,mMessenger);

                    // A return of 1 counts as success; any other value counts as failure.
                    int lReturnCode=lGoogleServer.updateDataOnServer("https://spreadsheets.google.com/feeds/list/YOUR_RORD_SPREADSHEET_ID/1/private/full","validateid="+lValidationID,lKeys,lValues,lResponse);

                    if(lReturnCode==1){
                        // The check and the update sit under one lock on the class object, so a
                        // row is counted once even if two updates for it finish together. This
                        // keeps gProcessed from passing the row count and missing the equality
                        // test in showLeads.
                        synchronized (svMarkSingleNew.class) {
                            if (gFirstValues.get(pIndex + 0).compareToIgnoreCase("Done") != 0) {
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
