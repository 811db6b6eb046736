/*
 * Shows one yes/no question card and moves to the next screen according to the answer, without
 * uploading anything. showLeads builds the card and a Back button, and the buttons call
 * processInsideCustom1 with an action:index string. Yes opens svCallLastYes and No opens
 * svGivePen; both finish this activity, so pressing back from the next screen does not return
 * here.
 */
package com.lordalix.symphony.dfconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

public class svCallPage3 extends svReportsInputTemplate{
    svCallPage3 mCurrentActivity;
    private boolean mInitialized;
    private int gProcessed;
    private boolean gIsSAS;
    private int gIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity=this;
        gProcessed=0;
        TextView header=(TextView)this.findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences(
                "com.lordalix.symphony.app", 0);
        String name = sharedPreferences.getString("code", "error");
        String type = sharedPreferences.getString("MarkType", "error");
        String state = sharedPreferences.getString("emstate", "error");
        String emdepartment = sharedPreferences.getString("emdepartment", "error");
        String funding = sharedPreferences.getString("funding", "error");

        mInitialized=false;
        gIsSAS=false;
        String dtype = sharedPreferences.getString("type", "error");
        showLeads("");
    }

    @Override
    protected void comboSelected(AdapterView<?> arg0, View arg1, int arg2,
                                 long arg3) {
        // Combo events redraw the page only after mInitialized becomes true; onCreate sets it to
        // false.
        if ( mInitialized == true)
        {
            if (autoselect(arg0.getId()))
                showLeads("");
        }
    }

    @Override
    protected void firstLoadCompleted() {
        showLeads("");
    }

    @Override
    protected void searchTextChanged(String currText) {
        showLeads(currText);
    }

    /**
     * Resets the HTML blocks and builds the same card on every call; the search text has no effect
     * on the result.
     */
    protected void showLeads(String searchstring) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "com.lordalix.symphony.app", 0);
        String rrstatus=sharedPreferences.getString("rrstatus", "");

        mHTMLBSTables.reset();

        svHTMLBSTable bs = mHTMLBSTables.addNewBLock("LeadsTable");

        try {
            //CREATE Card
            bs.addContainer();
            bs.createCard("border border-warning");
            bs.openCardSection("card-header bg-warning font-weight-bold");

            // The header holds the question text from resources, and the card body is left empty.
            bs.addSpan(getString(R.string.readypurchase),"float-left");
            bs.closeCardSection();
            bs.openCardSection("card-body");
            bs.closeCardSection();
            bs.openCardSection("card-footer");
            bs.addButtonInterface(this.getString(R.string.yes), "btn btn-success", "float-left", "callCustom1", "Yes:" + 0, "fa fa-check");
            bs.addButtonInterface(this.getString(R.string.no), "btn btn-danger", "float-right", "callCustom1", "No:" + 0, "fa fa-ban");
            bs.closeCardSection();
            bs.closeCard();
            bs.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Appended after the try, so it survives a failure while the card is built.
        bs.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:" + 0, "fa fa-ban");
        String details1 = bs.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, details1);
    }

    @Override
    protected void  processInsideCustom1(String callData) {

        // A callData without a colon, such as "Yes", gives one part and is ignored.
        String[] parts=callData.split(":");
        if (parts.length < 2) return;
        gIndex=svUtils.toINT(parts[1]);
        // Only Yes and No are acted on; the "GoBack:0" sent by the Back button matches neither
        // branch.
        if (parts[0].compareToIgnoreCase("Yes")==0) {
            Intent intent = new Intent(mCurrentActivity, svCallLastYes.class);
            startActivity(intent);
            // Calling finish() after startActivity closes this page, so back navigation from
            // svCallLastYes skips it.
            finish();
            return;
        }
        if (parts[0].compareToIgnoreCase("No")==0) {
            SharedPreferences sp = getSharedPreferences(
                    "com.lordalix.symphony.app", 0);
            String automobapp = sp.getString("automobile", "");
            Intent intent = new Intent(mCurrentActivity, svGivePen.class);
            startActivity(intent);
            finish();
        }
    }
}
