/*
 * A sub dealer lookup screen built on the report-input template. onCreate adds five cascading
 * spinner rows (state, district, town, firm, Sympark ID) and three edit rows, records each under a
 * key in gDataMapping, and starts the first load from the distributor URL. After that load,
 * showPending hands the option keys, headers and column indexes to processOptionsRecurSive and
 * sets gProcessed to 1. From then on, a selection refreshes the spinners after it, and a Sympark
 * ID selection copies that row's pincode, phone and address into the edit rows. Next validates and
 * stores the entries under "audit" and opens GPS capture.
 */
package com.lordalix.symphony.audit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svLocation.svCaptureGPSData;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svSelectSubDealerBack extends  svReportsInputTemplate {
    svSelectSubDealerBack mCurrentActivity;
    private int gMappedDealer;
    /**
     * Stays 0 until showPending has passed its header check, so comboSelected and processComboLast
     * ignore selection events before the first data load.
     */
    private int  gProcessed;
    private int gIndex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed =0;

        TextView v = (TextView) findViewById(R.id.txtHeader);
        v.setVisibility(View.GONE);

        TableRow tab = (TableRow) findViewById(R.id.tablerowcontrols);
        tab.setVisibility(View.VISIBLE);


        Button btn = (Button) findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        String User = prefs.getString("code", "error");
        String pwd = prefs.getString("type", "error");

        // Each row's returned view id is stored under a key, and later code reaches the views only
        // through svUtils.findMap with these keys, so the keys must match those used in
        // showPending, comboSelected and processComboLast.
        int id  = addInputRow("ComboRC","",R.array.nodata,"State", svActionBarMenuActivity.svFieldType.ANY, 4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"state","Combo"));

        id  = addInputRow("ComboRC","",R.array.nodata,"District", svActionBarMenuActivity.svFieldType.ANY, 4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"district","Combo"));

        id  = addInputRow("ComboRC","",R.array.nodata,"Town", svActionBarMenuActivity.svFieldType.ANY, 4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"town","Combo"));

        id  = addInputRow("ComboRC","",R.array.nodata,"Firm Name", svActionBarMenuActivity.svFieldType.ANY, 4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"firm","Combo"));

        id  = addInputRow("ComboRC","",R.array.nodata,"Sympark ID", svActionBarMenuActivity.svFieldType.ANY, 4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"symparkid","Combo"));


        id = addInputRow("EditR", "Pincode", -1, "", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"pincode","edit"));

        id = addInputRow("EditR", "Phone", -1, "", svActionBarMenuActivity.svFieldType.ANY,4);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,"phone","edit"));


        id = addInputRow("EditR", getString(R.string.address), -1, "", svActionBarMenuActivity.svFieldType.ANY,4);
        // The key here is the address string resource itself, and processComboLast looks the view
        // up with the same getString call.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id,getString(R.string.address),"edit"));

        id = addInputRow("DRAWLINE", 6);

        gFirstQuery = pwd.toLowerCase() + "id="+User;
        // Query sent with the first load request to the distributor URL set below.
        gFirstQuery="Select * where I='no'";

        gFirstComboUrl = svServerPaths.DSO_DISTRIBUTOR_URL;
        gCacheFileName = "";

        startFirstLoadingQ();

    }

    /**
     * The button id is not used. The confirmation dialog names the selected distributor, and only
     * Create stores data and moves on.
     */
    @Override
    protected void buttonClickedCallback(int id) {

            final Spinner spinner = (Spinner) findViewById(svUtils.findMap(gDataMapping,"distributor"));
            final String lDistributor = spinner.getSelectedItem().toString();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCurrentActivity);

            // Setting Dialog Title
            alertDialog.setTitle("New Sub Dealer");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you want to create a new sub dealer under "+lDistributor);


            // On pressing the Create button.
            alertDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(mCurrentActivity, svAddNewSubDealer.class);

                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    String User = prefs.getString("code", "error");
                    editor.putString("distributor",lDistributor);
                    // The erpid is "A", then the stored user code, then the current date-time
                    // string. For a user code of K12 it begins "AK12".
                    editor.putString("erpid","A"+User+ svUtilities.getCompleteDateTime());
                    // commit writes synchronously, so both values are stored before the new
                    // activity is started.
                    editor.commit();
                    mCurrentActivity.startActivity(intent);
                }
            });

            // On pressing the cancel button
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                // Cancel does nothing beyond closing the dialog, and no preferences are changed.
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Showing Alert Message
            alertDialog.show();

    }
    @Override
    protected void firstLoadCompleted() {
        // Builds the spinners once the first load has finished.
        showPending("");
    }

    @Override
    protected void searchTextChanged(String currText) {
        showPending(currText);
    }

    protected void showPending(String gCurrentCount)
    {
        // The table is reset first. With no header values the handler gets the 9999 "No Data"
        // message and gProcessed stays 0, which keeps all later combo handling off.
        mHTMLBSTables.reset();
        if((gFirstHeaderValues.size() == 0))
        {
            sendhandlerMessage(9999,"No Data");
            return;
        }

        String [] gOptions = {"state","district","town","firm","symparkid"};
        String [] gHeaders = {"State","District","Town","Firm","Sympark ID"};
        // Column index of each option in a loaded row: state in column 3, district in 4, town in
        // 5, firm in 1 and Sympark ID in 0, matching the column-0 lookup in processComboLast.
        int [] gColumns = {3,4,5,1,0};

        processOptionsRecurSive(gOptions,gHeaders,gColumns,0);

        gProcessed =1;

    }

    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int pos, long id) {
        if(gProcessed ==1) {
            int sid = parent.getId();
            // Finds the mapping key of the spinner that changed, so the cascade can start from the
            // spinner after it.
            String tt = svUtils.findMap(gDataMapping, sid);

            String [] gOptions = {"state","district","town","firm","symparkid"};
            String [] gHeaders = {"State","District","Town","Firm","Sympark ID"};
            int [] gColumns = {3,4,5,1,0};

            // Only the first four keys refresh later spinners. For example, choosing a town (i =
            // 2) reprocesses from index 3, which covers firm and Sympark ID. A Sympark ID change,
            // or any other key, falls through to processComboLast.
            for (int i = 0; i < gOptions.length - 1; i++) {
                if ((tt.compareToIgnoreCase(gOptions[i]) == 0)) {
                    processOptionsRecurSive(gOptions,gHeaders,gColumns, i + 1);
                    return;
                }
            }

            processComboLast(0);
        }
    }

    @Override
    protected void processComboLast(int pos)
    {
        if(gProcessed ==1) {


            final Spinner ddSpeSpinner = (Spinner) findViewById(svUtils.findMap(gDataMapping, "symparkid"));
            String SpecData = ddSpeSpinner.getSelectedItem().toString();

            // gFirstValues is one flat list, row after row, with one entry per header. With 40
            // values and 8 headers there are 5 rows, and each row starts 8 entries after the
            // previous one.
            int numRows = gFirstValues.size() / gFirstHeaderValues.size();
            int startIndex = 0;
            for (int i = 0; i < numRows; i++) {
                // The first row whose column 0 equals the chosen Sympark ID (ignoring case) fills
                // pincode from column 6, phone from column 7 and address from column 2. If no row
                // matches, the fields stay unchanged.
                if (SpecData.compareToIgnoreCase(gFirstValues.get(startIndex + 0)) == 0) {

                    ((EditText) findViewById(svUtils.findMap(gDataMapping, "pincode"))).setText(gFirstValues.get(startIndex + 6));
                    ((EditText) findViewById(svUtils.findMap(gDataMapping, "phone"))).setText(gFirstValues.get(startIndex + 7));
                    ((EditText) findViewById(svUtils.findMap(gDataMapping, getString(R.string.address)))).setText(gFirstValues.get(startIndex + 2));
                    return;
                }
                startIndex += gFirstHeaderValues.size();
            }


        }
    }
    @Override
    protected void showNext()
    {
        int status;

        // gIsAdding is cleared whatever the result. Any nonzero status stops here, so GPS capture
        // opens only after the entries are accepted.
        status= checkAllDataAndAdd("audit");
        gIsAdding = false;
        if(status !=0)
            return;

        Intent intent = new Intent(this, svCaptureGPSData.class);
        // The extra tells the GPS capture screen which flow it is serving.
        intent.putExtra("TargetView", "AUDITVISIT");
        startActivity(intent);
    }

    @Override
    protected  void showBack()
    {
        // Closes this screen and returns to the one that started it.
        finish();
    }
}
