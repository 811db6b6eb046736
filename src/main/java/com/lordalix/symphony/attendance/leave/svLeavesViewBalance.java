/*
 * Shows the logged-in user's leave balances as cards in an HTML page. onCreate queries the "data"
 * sheet for rows whose column A holds the user's code and starts loading. showLeads reads the
 * result as a flat list of gFirstHeaderValues.size() cells per row and builds one card per row
 * that passes the filter string. Each call rebuilds the page from scratch.
 */
package com.lordalix.symphony.attendance.leave;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svTemplateInputView;
import com.lordalix.symphony.utils.svUtils;

public class svLeavesViewBalance extends svTemplateInputView {
    svLeavesViewBalance mCurrentActivity;
    private int gIndex;
    private String gCurrentMode;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gProcessed = 0;


        TextView textView = findViewById(R.id.txtHeader);
        textView.setVisibility(View.GONE);

        //Load global variables
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
        String loggedincodeid = settings.getString("code", "error");
        gCurrentMode = settings.getString("CurrentMode", "");

        // A missing "code" falls back to "error" in the query text; code 42 gives "Select * where
        // A=42".
        gFirstQuery          = "Select * where A=" + loggedincodeid ;
        gCacheFileName     = "";
        gFirstSheetName = "data";

        addSearchBox();
        startFirstLoadingQ("svcl_leavesdata");

    }


    @Override
    protected void showLeads(String filter)
    {
        String salesPerson="";
        int index;

        //Load global variables
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
        String rrStatus          = settings.getString("rrstatus", "");

        mHTMLBSTables.reset();
        // Without header values the row width is unknown; returning here also keeps the division
        // below from dividing by zero.
        if(gFirstHeaderValues.size() ==0)
        {
            sendhandlerMessage(9999, "No Data Found");
            return;
        }

        int gTotal;
        // Only whole rows count: 10 values with 4 headers gives 2 rows.
        gTotal = gFirstValues.size() / gFirstHeaderValues.size();
        // gProcessed is never incremented in this class. This branch requires at least one row,
        // so an empty result still shows the balance view.
        if(gTotal > 0 && gTotal == gProcessed)
        {
            svUtils.loadLogin(mCurrentActivity, "Completed. Login Again");
            finish();
            return;
        }

        int i = 0;
        index = 0;

        svHTMLBSTable bsTable = mHTMLBSTables.addNewBLock("LeadsTable");

        gCurrentMode.compareToIgnoreCase("Album");
            try {

                for (i = 0; i < gTotal; i++) {

                    // Rows whose first cell reads "Done" in any case are skipped, and index still
                    // moves on by one row.
                    if(gFirstValues.get(index+0).compareToIgnoreCase("Done") == 0)
                    {
                        index += gFirstHeaderValues.size();
                        continue;
                    }
                    // The filter matches column 0 and column 2 joined by a space,
                    // case-insensitively.
                    salesPerson=gFirstValues.get(index + 0)+" "+gFirstValues.get(index + 2);
                    if(filter.length() == 0 ||  salesPerson.toUpperCase().contains(filter.toUpperCase()) ) {
                        bsTable.addContainer();
                        bsTable.createCard("border border-warning");
                        bsTable.openCardSection("card-header bg-warning font-weight-bold");
                        bsTable.addSpan("Leaves Data", "float-left");
                        bsTable.closeCardSection();

                        bsTable.openCardSection("card-body");
                        svHTMLTable htmlTable = new svHTMLTable(true, "table table-striped table-bordered");
                        // Columns 2, 3 and 4 hold the casual, sick and paid balances, so column 2
                        // feeds both the filter and the Casual Leave cell.
                        htmlTable.createAndAddRowData("Casual Leave", htmlText(gFirstValues.get(index+2)), 3);
                        htmlTable.createAndAddRowData("Sick Leave", htmlText(gFirstValues.get(index+3)), 3);
                        htmlTable.createAndAddRowData("Paid Leave", htmlText(gFirstValues.get(index+4)), 3);
                        htmlTable.closetable();
                        bsTable.addHTML(htmlTable.getData());


                        // Close the card
                        bsTable.closeCardSection();
                        bsTable.closeCard();
                        bsTable.closeContainer();
                    }
                    index+=gFirstHeaderValues.size();
                }
            }catch (Exception e)
            {
                // A failing row ends the loop; the earlier cards and the Back button are still
                // rendered.
                e.printStackTrace();
            }

        bsTable.addButtonInterface("Back", "btn btn-warning", "float-right", "callCustom1", "GoBack:0", "fa fa-ban");
        String data  = bsTable.getHTML();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, data);
        return;
    }

    /**
     * HTML-escapes a cell for the page; null stays null.
     */
    private static String htmlText(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }


}
