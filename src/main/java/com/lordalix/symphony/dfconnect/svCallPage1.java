/*
 * Shows a single HTML card asking the child2to15 question, with Yes and No buttons plus a Back
 * button. Button taps arrive in processInsideCustom1. Yes stores MarkOut as MarkType and moves on
 * to svCallPage2; No runs showNext, which builds a record with child2to15 set to no and uploads it
 * on a worker thread. showLeads draws the page on creation, after the first load, on search text
 * changes, and on combo changes that qualify.
 */
package com.lordalix.symphony.dfconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCallPage1 extends svReportsInputTemplate {
    svCallPage1 mCurrentActivity;
    /**
     * onCreate starts mInitialized as false, and comboSelected redraws only while it is true.
     */
    private boolean mInitialized,gIsSAS;
    private int gProcessed;
    /**
     * gIndex takes the number after the colon in a button tag; every shown button carries 0.
     */
    private int gIndex;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;
        TextView aC= (TextView) findViewById(R.id.txtHeader);
        aC.setVisibility(View.GONE);
        SharedPreferences sharedPref =getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String aCode=sharedPref.getString("code","error");
        String aMarkType=sharedPref.getString("MarkType","error");
        String aState=sharedPref.getString("emstate","error");
        String aDepartment=sharedPref.getString("emdepartment","error");
        String aFunding=sharedPref.getString("funding","error");
        mInitialized=false;
        gIsSAS=false;
        String aType=sharedPref.getString("type","error");
        // Draws the question card straight away with an empty filter.
        showLeads("");
    }
    @Override
    protected void comboSelected(AdapterView<?> patent, View view, int position, long id)
    {
        int aChangedComboID=patent.getId();
        if(mInitialized)
        {
            // autoselect decides whether this combo change calls for a redraw; the card is rebuilt
            // only when it returns true.
            if(autoselect(aChangedComboID))
            {
                showLeads("");
            }
        }
    }
    @Override
    protected void firstLoadCompleted()
    {
        showLeads("");
    }
    @Override
    protected void searchTextChanged(String text)
    {
        showLeads(text);
    }

    protected void showLeads (String aFilter)
    {
        SharedPreferences sharedPref =getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String aStatusFilterText=sharedPref.getString("rrstatus","");

        mHTMLBSTables.reset();
        svHTMLBSTable aHTMLBSTable = mHTMLBSTables.addNewBLock("LeadsTable");
        // Card asking the child question with Yes/No buttons
        try {
            aHTMLBSTable.addContainer();
            aHTMLBSTable.createCard("border border-warning");
            aHTMLBSTable.openCardSection("card-header bg-warning font-weight-bold");
            aHTMLBSTable.addSpan(getResources().getString(R.string.child2to15),"float-left");
            aHTMLBSTable.closeCardSection();
            aHTMLBSTable.openCardSection("card-body");
            aHTMLBSTable.closeCardSection();
            aHTMLBSTable.openCardSection("card-footer");
            String aYESTEXT = getResources().getString(R.string.yes);
            String aNOTEXT = getResources().getString(R.string.no);
            // Each button carries a Name:index tag, such as Yes:0, in the form that
            // processInsideCustom1 splits on the colon.
            aHTMLBSTable.addButtonInterface(aYESTEXT,"btn btn-success","float-left","callCustom1","Yes:0","fa fa-check");
            aHTMLBSTable.addButtonInterface(aNOTEXT,"btn btn-danger","float-right","callCustom1","No:0","fa fa-ban");

            aHTMLBSTable.closeCardSection();
            aHTMLBSTable.closeCard();
            aHTMLBSTable.closeContainer();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This is added outside the try, so the Back button is still appended if building the card
        // throws.
        aHTMLBSTable.addButtonInterface("Back","btn btn-warning","float-right","callCustom1","GoBack:0","fa fa-ban");

        String aHTMLTable = aHTMLBSTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true, aHTMLTable);
    }
    @Override
    protected void processInsideCustom1(String aData)
    {
        // Example: Yes:0 splits into Yes and 0, while a tag without a colon gives one part and is
        // ignored.
        String[] aList=aData.split(":");
        if(aList.length<2)
            return;
        gIndex=svUtils.toINT(aList[1]);
        // Tags other than Yes and No, such as GoBack:0, take no action in this method.
        if(aList[0].compareToIgnoreCase("Yes")==0)
        {
            Intent a;
            a=new Intent(mCurrentActivity,svCallPage2.class);
            SharedPreferences sharedPref =mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            // MarkType is overwritten before leaving, and finish removes this page, so going back
            // does not return to the question.
            sharedPrefEditor.putString("MarkType","MarkOut");
            sharedPrefEditor.commit();

            startActivity(a);
            finish();
        }
        else if(aList[0].compareToIgnoreCase("No")==0)
        {
            showNext();
        }
    }
    @Override
    protected void showNext()
    {
        // The dialog is shown on the UI thread; each return path of the worker, including the
        // exception handler, dismisses it and clears gIsAdding.
        final ProgressDialog aProgressDialog = new ProgressDialog(mCurrentActivity);
        aProgressDialog.setIndeterminate(true);
        aProgressDialog.setMessage("Updating....");
        aProgressDialog.show();
        Thread aTH = new Thread(new Runnable() {

            @Override
            public void run()
            {
                try {
                    // A non-zero result stops the upload, and this method sends no message.
                    int aA = svCallPage1.this.checkAllDataAndAdd("kamaudit");
                    if (aA != 0) {
                        gIsAdding = false;
                        aProgressDialog.dismiss();
                        return;
                    }
                    final SharedPreferences sharedPref = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    // aL1 carries the values and aC1 the column names at the same positions, so
                    // every value add below is paired with a column add.
                    List<String> aL1 = new ArrayList<String>();
                    List<String> aC1 = new ArrayList<String>();
                    List<String> aM1 = new ArrayList<String>();
                    String aCode = sharedPref.getString("code", "0");
                    ///// This Adds Business Related Info.
                    addEmployeeDataToList(aL1, aC1, sharedPref);
                    ///// This Adds Mapping Related Info
                    addMappingDataToList(aL1, aC1, sharedPref, gDataMapping);
                    ///// This Adds Current Time Info
                    addTimeAndDate(aL1, aC1, sharedPref);
                    ///// This Adds GPS Related INFO
                    addGpsDataToList(aL1, aC1, sharedPref);
                    String custid = sharedPref.getString("masterrow", "error");
                    String vid = sharedPref.getString("callingid", "error");
                    // The call id has the same form as in svCallLastYes: A, the employee code, the
                    // full date-time, then A.
                    aL1.add("A" + aCode + svUtilities.getCompleteDateTime() + "A");
                    aC1.add("callid");
                    // The only answer recorded on this path is child2to15 set to no.
                    aL1.add("no");
                    aC1.add("child2to15");
                    aL1.add(sharedPref.getString("callstarttime", "error"));
                    aC1.add("starttime");
                    aL1.add(svUtilities.getFormattedTime());
                    aC1.add("endtime");
                    aL1.add("=Row()");
                    aC1.add("rowno");
                    svGoogleTokenServer aGTS = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // Only a return of 1 counts as success; any other value reports the generic
                    // failure message.
                    int aflag = aGTS.insertDataInServer(svServerPaths.APP_ACTIVITY_DATA_URL, "", aC1, aL1, "data");
                    if (aflag == 1) {
                        gIsAdding = false;
                        aProgressDialog.dismiss();
                        sendhandlerMessage(9994, getString(R.string.datauploadedonserver));
                        return;
                    }
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                    gIsAdding = false;
                    aProgressDialog.dismiss();
                    return;
                } catch (Exception ex) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, getString(R.string.unabletoupdatedata) + ex.getMessage());
                    aProgressDialog.dismiss();
                }
            }
        });
        aTH.start();
    }
}
