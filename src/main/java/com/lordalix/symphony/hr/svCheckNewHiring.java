/*
 * Asks for an outlet code, looks it up on the server, then opens either the new hiring screen or
 * the shuffling screen for that outlet. The mode comes from the "type" extra of the starting
 * intent, or from saved state after recreation, and onSaveInstanceState stores it again. onCreate
 * builds two rows in the svTable directly. The update button starts a worker thread, guarded by
 * gIsAdding so only one lookup runs at a time. The lookup goes through svGoogleTokenServer against
 * the outlet master URL, and the outlet name it returns is passed to the next activity as an
 * extra.
 */
package com.lordalix.symphony.hr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckNewHiring extends svUITemplate {

    /**
     * Screen mode, compared below with NEWHIRING and SHUFFLING; with any other value a successful
     * lookup opens nothing.
     */
    String gType;
    /**
     * True while a lookup thread runs; every exit path of that thread sets it back to false.
     */
    boolean gIsAdding;
    svTable mStockViewTable;
    svCheckNewHiring gUpdateActivity;

    List<String> gModellist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        gType = "";
        // A fresh start reads the type from the starting intent's extras; a recreated screen reads
        // the copy saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("type")) {
                gType = extras.getString("type");
            }
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type")) {
                gType = savedInstanceState.getString("type");
            }
        }

        SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if (sharedpreferences != null) {
            sharedpreferences.getString("code", "99999");
            sharedpreferences.getString("name", "error");
            sharedpreferences.getString("outletname", "error");
        }
        gUpdateActivity = this;
        // The editable Outlet Code field is read later as id 102, which depends on the base 100
        // given here; the Outlet Name cell starts empty.
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Code", 0xFF000000);
        mStockViewTable.addEditView("", 0xFF000000);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Name", 0xFF000000);
        mStockViewTable.addView("", 0xFF000000);
        mStockViewTable.addRow();

        TextView textview = findViewById(R.id.TextView01);
        textview.setVisibility(View.GONE);

        EditText edittextview = findViewById(R.id.txt_outlet_code);
        edittextview.setVisibility(View.GONE);

        // Posts only the prompt text; the rows already exist at this point.
        startPhotLoading();
    }

    private void startPhotLoading() {
        Thread mainthread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();

            }
        });

        mainthread.start();
    }

    private void loadStockData() {
        try {
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch (Exception ex) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the type lets a recreated screen keep its mode.
        savedInstanceState.putString("type", gType);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {

        // arg1: 1 status text, 2 show a dialog, 3 open the new hiring screen
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 2:
                        svUtils.dialogBoxNormal(gUpdateActivity, bundle.getString("message"));
                        break;
                    case 3:
                        // Case 3 reads the outlet code again from field 102 and pairs it with the
                        // outlet name carried in the message.
                        EditText outcode = findViewById(102);
                        showNewHiring(outcode.getText().toString(), bundle.getString("message"));
                        break;
                }

            }
        };

    }

    /**
     * Opens svNewHiring with the outlet code and name as extras, then finishes this screen so Back
     * skips over it.
     */
    public void showNewHiring(String code, String outletname) {
        Intent ui = new Intent(gUpdateActivity, svNewHiring.class);
        ui.putExtra("outlet", code);
        ui.putExtra("outletname", outletname);
        gUpdateActivity.startActivity(ui);
        finish();
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Taps within 2000 ms of the last accepted tap are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        if (id == R.id.btn_stock_update) {
            // A second tap while a lookup is running is dropped until the thread clears gIsAdding.
            if (gIsAdding) return;
            gIsAdding = true;
            startDataupdate();
        }

    }


    protected void startDataupdate() {
        Thread mainthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<String> filterdata = new ArrayList<String>();
                    List<String> columns = new ArrayList<String>();

                    String filterdatar = "";
                    sendhandlerMessage(1, "Extracting data....");

                    String editxt = ((EditText) findViewById(102)).getText().toString();

                    // Codes shorter than 3 characters are refused, and the flag is cleared so the
                    // user can try again.
                    if (editxt.length() < 3) {
                        sendhandlerMessage(1, "Enter Outlet.");
                        gIsAdding = false;
                        return;
                    }

                    // The request asks only for modifiedtime with filter value "0"; a successful
                    // call is expected to fill filterdata with the outlet's entries.
                    columns.add("modifiedtime");
                    filterdata.add("0");

                    sendhandlerMessage(1, "Checking Dealer Data...");

                    int status = 0;
                    // Numeric outlet codes are matched without quotes
                    filterdatar = "outletcode=\"" + svUtils.quoteValue(editxt) + "\"";
                    // For example, 12345 gives outletcode=12345, while AB12 gives
                    // outletcode="AB12" with the text passed through svUtils.quoteValue.
                    if (editxt.matches("[0-9]+")) filterdatar = "outletcode=" + editxt;
                    svGoogleTokenServer ss = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    status = ss.getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL, filterdatar, columns, filterdata, "", false);

                    // Any status other than 1 shows a dialog asking the user to check the code.
                    if (status != 1) {
                        sendhandlerMessage(2, "Check Dealer Code.");
                        gIsAdding = false;
                        return;
                    }

                    // The outlet name is taken from the third entry of filterdata after a
                    // successful lookup.
                    String outletname = filterdata.get(2);

                    // NEWHIRING hands off to the handler with code 3, which starts svNewHiring and
                    // finishes this screen.
                    if (gType.compareToIgnoreCase("NEWHIRING") == 0) sendhandlerMessage(3, outletname);

                    // SHUFFLING starts svShuffling directly from this thread and leaves this
                    // screen open.
                    if (gType.compareToIgnoreCase("SHUFFLING") == 0) {
                        Intent ui = new Intent(gUpdateActivity, svShuffling.class);
                        ui.putExtra("outlet", editxt);
                        ui.putExtra("outletname", outletname);
                        gUpdateActivity.startActivity(ui);
                    }

                    gIsAdding = false;
                }
                catch (Exception ex) {
                    // The status line shows the exception message.
                    sendhandlerMessage(1, "Error." + ex.getMessage());
                    gIsAdding = false;
                }
            }
        });

        mainthread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger reference once the activity is destroyed.
        mMessenger = null;
    }

}
