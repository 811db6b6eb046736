/*
 * Lists check-in codes and lets the user share each one. onCreate picks a query by the stored user
 * type and asks the template to load the df_checkincode data. When loading finishes, or a combo,
 * button or search changes, showPending turns the flat result list into one card per row. Each
 * card's buttons call processInsideCustom1 with that row's start offset, which it uses to read the
 * mobile number, code and time for a WhatsApp link or a share chooser.
 */
package com.lordalix.symphony.dfconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svCheckInView extends svReportsInputTemplate {
    svCheckInView mCurrentActivity;
    private int gProcessed;
    private int gMonthID;
    private int gIndex;
    private boolean gEnableEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", 0);

        String name = sharedPreferences.getString("code", "error");
        String type = sharedPreferences.getString("type", "error");

        TextView header=(TextView)this.findViewById(R.id.txtHeader);
        header.setVisibility(View.GONE);

        // The default query matches column B to the user code; the type checks below replace it
        // for HO, Team Leader and D3 Manager users.
        gFirstQuery = "Select * where B="+ name;
        gFirstComboUrl= svServerPaths.APP_OPENING_STOCK_DATA_URL;
        gCacheFileName ="";
        gFirstSheetName ="data";

        // HO users get rows whose column K equals today's day, at most 100, ordered by column N
        // descending; the type names are compared ignoring case.
        if (type.compareToIgnoreCase("HO")==0) gFirstQuery="Select * where K="+svUtilities.getDay()+" ORDER BY N DESC Limit 100";
        else if (type.compareToIgnoreCase("Team Leader")==0)  gFirstQuery="Select * where F="+name;
        else if (type.compareToIgnoreCase("D3 Manager")==0)  gFirstQuery="Select * where AX='D3 - Consumer Sales'";

        addSearchBox("View CheckIn Code",4);
        addSelectComboBox("Employee","Day","empname","day",4,true);
        startFirstLoadingQ("df_checkincode");
    }

    @Override
    protected void comboSelected(AdapterView<?> arg0, View arg1, int arg2,
                                 long arg3) {
        // Redraws on a combo change only after the template marks the combo boxes as initialized.
        if (gComboBoxSelectInitiized) {
            showPending("");
        }
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String currText) {
        // Uppercases the text, but showPending matches rows against gSearchString rather than this
        // argument.
        showPending(currText.toUpperCase());
    }

    @Override
    protected void buttonClickedCallback(int id) {
        if (gComboBoxSelectInitiized) {
            showPending("");
        }
    }

    @Override
    protected void donwloadSpecialClicked() {
    }

    protected void showPending(String searchstring) {
        mHTMLBSTables.reset();
        // Without headers there is no row width, so the method returns before loading any HTML,
        // which also keeps the row count below from dividing by zero.
        if (gFirstHeaderValues.size() == 0) return;

        svHTMLBSTable bs = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // gFirstValues is flat: each row takes gFirstHeaderValues.size() entries
            int RowCount=gFirstValues.size()/gFirstHeaderValues.size();
            int RowIndex=0;
            // RowCount comes from integer division: with 10 headers and 35 values it is 3, and the
            // last 5 values are never shown.
            for (int i=0; i<RowCount; i++) {

                // RowIndex advances by one row width for skipped rows as well, so at each pass it
                // points at the start of row i.
                if (isFilterPart(RowIndex)) {
                    RowIndex=RowIndex+gFirstHeaderValues.size();
                    continue;
                }

                // The search text joins column 1, a space, then columns 7 and 6, all uppercased;
                // values "a", "X12" and "555" give "A X12555".
                if (gSearchString.length() > 0) {
                    String searchqry= (gFirstValues.get(RowIndex + 1)+" "+gFirstValues.get(RowIndex + 7)+gFirstValues.get(RowIndex + 6)).toUpperCase();
                    if (!searchqry.contains(gSearchString)) {
                        RowIndex=RowIndex+gFirstHeaderValues.size();
                        continue;
                    }
                }
                //CREATE Card
                bs.createCard("border border-warning");
                bs.openCardSection("card-body");
                svHTMLTable table=new svHTMLTable(true, "table table-striped table-bordered");
                // Column 7 is shown as Code, 9 as Time and 6 as Mobile. A row narrower than 10
                // values throws, and the catch below stops the loop while keeping the cards
                // already built.
                table.createAndAddRowData("Code",gFirstValues.get(RowIndex+7),"Time",gFirstValues.get(RowIndex+9));
                table.createAndAddRowData("Mobile",gFirstValues.get(RowIndex+6),3);
                table.closetable();
                bs.addHTML(table.getData());

                // The button data carries RowIndex, the row's offset in gFirstValues, not its row
                // number; the third row with 10 headers sends "share:20".
                bs.addButtonInterface("Share Unsaved", "btn btn-info", "float-left", "callCustom1", "shareun:"+RowIndex, "fa fa-check");
                bs.addButtonInterface("WhatsApp", "btn btn-success", "float-right", "callCustom1", "share:"+RowIndex, "fa fa-whatsapp");
                bs.addHTML("<br><br>");
                bs.closeCard();
                bs.closeContainer();

                RowIndex=RowIndex+gFirstHeaderValues.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String details1 = bs.getHTML();
        // gIndex is reset once the list has been rebuilt, before the HTML is loaded.
        gIndex=-1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, details1);
    }

    @Override
    protected void  processInsideCustom1(String callData) {

        
        String[] parts=callData.split(":");
        if (parts.length < 2) return;
        // gIndex becomes the row offset sent by the button, so gIndex+6, gIndex+7 and gIndex+9
        // below read that row's mobile, code and time.
        gIndex=svUtils.toINT(parts[1]);

        if (parts[0].compareToIgnoreCase("GoBack")==0) {
            finish();
            return;
        }

        if (parts[0].compareToIgnoreCase("Reject")==0) {
        }

        if (parts[0].compareToIgnoreCase("share")==0) {
            String mobileNumber=gFirstValues.get(gIndex+6);
            String msg="Check-In Code is "+gFirstValues.get(gIndex+7);
            // The mobile number and message become the phone and text parameters of the
            // api.whatsapp.com send URL, which ACTION_VIEW opens.
            String url = "https://api.whatsapp.com/send?phone="+ mobileNumber +"&text=" + msg;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

        if (parts[0].compareToIgnoreCase("shareun")==0) {
            //perform here share via
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            // Sends plain text through the system chooser rather than a fixed app; the subject and
            // the body carry the same time, mobile and code text.
            i.putExtra(Intent.EXTRA_SUBJECT, gFirstValues.get(gIndex+9)+":Check-In Code for Mobile No " + gFirstValues.get(gIndex+6) + " is " + gFirstValues.get(gIndex+7));
            i.putExtra(Intent.EXTRA_TEXT, gFirstValues.get(gIndex+9)+":Check-In Code for Mobile No " + gFirstValues.get(gIndex+6) + " is " + gFirstValues.get(gIndex+7));
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, "Choose :"));
        }
    }

    @Override
    protected void processInsideCustom2(String callData) {
    }

}
