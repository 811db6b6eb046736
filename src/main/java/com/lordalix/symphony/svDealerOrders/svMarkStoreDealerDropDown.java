/*
 * Lets the user pick a distributor, then a micro distributor or branch, then an outlet from three
 * cascading spinners, and saves the picks to shared preferences before opening the screen named by
 * the TargetView extra. Each list is loaded on a background thread that fills the shared
 * gHeaderValues/gStringValues lists through svGoogleTokenServer, builds display strings, sorts
 * them and posts them one at a time to a Handler. The Handler adds them to the spinner adapters on
 * the UI thread. Choosing a distributor reloads the middle list, and choosing a middle item
 * reloads the outlet list. The three loaders lock gHeaderValues because they reuse the same two
 * lists.
 */
package com.lordalix.symphony.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.stock.svCaptureStockHPC;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svLocation.svLocationActivity;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svSharedPref;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svMarkStoreDealerDropDown extends svLocationActivity {
    /**
     * Self reference used inside the anonymous Runnables as the Context for system services, the
     * data server and new adapters.
     */
    svMarkStoreDealerDropDown                mMarkActivity;
    /**
     * Built in createMessageHandler; every background thread changes the UI only by posting to it
     * through sendhandlerMessage, keyed by msg.arg1.
     */
    private Handler gMessageHandler;
    /**
     * Wraps gMessageHandler and is handed to each svGoogleTokenServer; it is set to null in
     * onDestroy.
     */
    Messenger mMessenger;
    /**
     * Preset outlet from the "Outlet" extra. An empty value means the user picks one; a non-empty
     * value skips every server fetch and is read as "name--code".
     */
    String gAutoOutlet;
    /**
     * Chooses the follow-on screen in showLastVisits ("Visit", "Stock" or "Scheme"); any other
     * value just closes this screen.
     */
    String gTargetView;
    String gTotal;
    boolean bValidating;
    /**
     * Guards against overlapping submissions; the worker in AddStorelStoreVisit sets it after its
     * GPS checks and clears it on success or failure.
     */
    boolean bIsAdding;
    /**
     * Flat, row-major cell values from the last load; each row spans gHeaderValues.size() entries,
     * so 6 values with 2 headers form 3 rows.
     */
    List<String> gStringValues 					= new ArrayList<String>();
    /**
     * Column names for gStringValues, also used as the lock that serializes the three loaders.
     */
    List<String> gHeaderValues 					= new ArrayList<String>();
    List<String> gQuantityList                  = new ArrayList<String>();

    /**
     * Listener on the middle spinner: any selection reloads the outlet list, and losing the
     * selection disables the accept button.
     */
    public class svMDistSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent,  View view, int pos, long id) {
            InitializeOutletList("");
        }
        public void onNothingSelected(AdapterView<?> arg0) {
            Button button = (Button)findViewById(R.id.btn_processleaves_accept);
            button.setEnabled(false);
        }
    }
    /**
     * Listener on the distributor spinner: any selection reloads the middle list, which in turn
     * feeds the outlet list.
     */
    public class svDistSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent,  View view, int pos, long id) {
            InitializeMDistList("");
        }
        public void onNothingSelected(AdapterView<?> arg0) {
            Button button = (Button)findViewById(R.id.btn_processleaves_accept);
            button.setEnabled(false);
        }
    }
    protected svHTMLTable mStockViewTable;

    /**
     * Reads the preset extras, checks GPS, gives each spinner an empty adapter, renames labels for
     * zsm/rsm users and starts the first list load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_select_dealer);
        // Must run before the Messenger is built below, because the Messenger wraps
        // gMessageHandler and would otherwise get null.
        createMessageHandler();
        bValidating     = false;
        bIsAdding     = false;
        mMessenger      = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // Reset so the first tap in OnMarkStoreOptions is measured against time zero of the 5000
        // ms window.
        mLastClickTime          = 0;
        gTargetView 		= "";
        mStockViewTable         = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");

        // On a fresh start the preset values come from the Intent extras; on recreation they come
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gAutoOutlet = extras.getString("Outlet");
            gTargetView = extras.getString("TargetView");
        } else {
            gAutoOutlet = savedInstanceState.getString("Outlet");
            gTargetView = savedInstanceState.getString("TargetView");
        }
        // With GPS off the method returns here, so no adapters, listeners or list loads are set
        // up. Low accuracy only shows a dialog (message 17) and setup continues.
        if(!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
            return;
        } else if(!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
        }
        Spinner s = 		(Spinner)findViewById(R.id.spin_mark_distributor);
        Spinner spin_mdist =  (Spinner)findViewById(R.id.spin_mark_mdistributor);
        Spinner spin_outlet =  (Spinner)findViewById(R.id.spin_mark_outlet);

        String [] queryarray            = {""};
        ArrayList<String> filteredlist = new ArrayList<String>();
        filteredlist.addAll(Arrays.asList(queryarray));
        ArrayList<String> adapterlist = new ArrayList<String>();
        ArrayList<String> adapterdistlist = new ArrayList<String>();
        ArrayList<String> adapterarealist = new ArrayList<String>();
        ArrayList<String> adapteroutletlist = new ArrayList<String>();
        // Each spinner gets its own empty ArrayAdapter; handler cases 30 to 32 append to whichever
        // adapter the spinner holds at that moment.
        ArrayAdapter<String> dataAdapterDist = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row, adapterdistlist);
        ArrayAdapter<String> dataAdapterMDist = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row, adapterarealist);
        ArrayAdapter<String> dataAdapterOutlet = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row, adapteroutletlist);
        ArrayAdapter<String> dataAdapterAll = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row, adapterlist);
        try {
            s.setAdapter(dataAdapterDist);
            spin_mdist.setAdapter(dataAdapterMDist);
            spin_outlet.setAdapter(dataAdapterOutlet);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Wires the cascade: a distributor choice triggers InitializeMDistList, and a middle
        // choice triggers InitializeOutletList.
        s.setOnItemSelectedListener(new svDistSelector());
        spin_mdist.setOnItemSelectedListener(new svMDistSelector());
        svSharedPref uData = new svSharedPref(this);
        String status =  uData.getType();
        // zsm and rsm users see relabelled rows and hidden counter tables. Because they are not
        // tsm/asm/tl/asmt, the loaders take their non-manager branches for them.
        if( (status.compareToIgnoreCase("zsm") == 0) || (status.compareToIgnoreCase("rsm") == 0)) {
            TextView map_zone_txt = (TextView)findViewById(R.id.textViewDistributor);
            map_zone_txt.setText("Office/Market");
            map_zone_txt = (TextView)findViewById(R.id.textViewMDistributor);
            map_zone_txt.setText("Branch");

            map_zone_txt = (TextView)findViewById(R.id.textViewOutlet);
            map_zone_txt.setText("Distributor");

            TextView txtcitytown = (TextView)findViewById(R.id.txtmark_outlet_target);
            txtcitytown.setText("City/Town");
            TableRow tr = (TableRow)findViewById(R.id.tableRowOutletCounter);
            tr.setVisibility(View.GONE);
            TableLayout tl =  (TableLayout) findViewById(R.id.layout_stock_table_counters);
            tl.setVisibility(View.GONE);
        }
        // Starts the chain; later lists load only as selections arrive through the listeners.
        InitializeDistList("");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores both preset values so that onCreate can restore them from savedInstanceState
        // after recreation.
        savedInstanceState.putString("Outlet", gAutoOutlet);
        savedInstanceState.putString("TargetView", gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Fills the distributor spinner. tsm/asm/tl/asmt users with no preset outlet get rows from the
     * distributor sheet. All other users get fixed "Office"/"Market" entries, or "Not Applicable"
     * when an outlet is preset.
     */
    private void InitializeDistList( final String query) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (gHeaderValues) {
                final WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                // Turns Wi-Fi on before any fetch if it is off.
                if(!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                String name = "", userid = null, type = null;
                // Missing keys fall back to "error", which then flows into the query and the cache
                // file name unchanged.
                SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                if(settings != null) {
                    name 		= settings.getString("name", 	"error");
                    userid 		= settings.getString("code", 	"error");
                    type		= settings.getString("type", 	"error");
                }
                // Messages 33 and 34 replace the middle and outlet adapters with empty ones. The
                // handler processes messages from this thread in send order, so the clearing
                // happens before the entries posted later.
                sendhandlerMessage(33, "");
                sendhandlerMessage(34, "");
                // Cleared under the lock so that rows from a previous load never mix with this
                // one.
                gHeaderValues.clear();
                gStringValues.clear();
                svGoogleTokenServer mDataServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                String strurl   = "";
                String filename = "";
                String where    = "";
                int flag = 0;
                int iRes = 0;
                if( (gAutoOutlet.length() < 1)  &&
                        ((type.compareToIgnoreCase("tsm") == 0) || (type.compareToIgnoreCase("asm") == 0) || (type.compareToIgnoreCase("tl") == 0) || (type.compareToIgnoreCase("asmt") == 0)  )
                        ) {
                    filename    = "allDistr" + userid + ".bin";
                    strurl      ="https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SHEET_ID/1/private/full";
                    where = type.toLowerCase() + "id" + "=" + userid;
                    flag = 1;
                    // A result of 1 means the lists were filled. Any other result stops here with
                    // an error status and leaves the distributor spinner empty.
                    iRes = mDataServer.getDatafromServer(   strurl,where,gHeaderValues, gStringValues,filename, false);
                    if(iRes != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                } else {
                    if(gAutoOutlet.length() < 1) {
                        gStringValues.add("Office");
                        gStringValues.add("Market");
                    } else
                        gStringValues.add("Not Applicable");
                    // A single header makes every value its own row, so ["Office","Market"] yields
                    // 2 rows.
                    gHeaderValues.add("s1");
                }

                ArrayList<String> sortedlist = new ArrayList<String>();
                ArrayList<String> idlist = new ArrayList<String>();

                // The row count is values divided by headers; for 9 values and 3 headers it is 3,
                // and iRowID steps by 3 to the start of each row.
                int activecount =  gStringValues.size()/gHeaderValues.size();
                int iRowID = 0;
                for(int iCount = 0; iCount < activecount; iCount++) {
                    if(flag != 0)
                        sortedlist.add(gStringValues.get(iRowID + 1) + "--" + gStringValues.get(iRowID) + "--" + gStringValues.get(iRowID + 2));
                    else
                        sortedlist.add(gStringValues.get(iRowID) );
                    iRowID +=  gHeaderValues.size();
                }
                Collections.sort(sortedlist);
                for(int iCount = 0; iCount < activecount; iCount++) {
                    // Posted as message 30 in sorted order, so the spinner shows the entries in
                    // that order.
                    sendhandlerMessage(30,  sortedlist.get(iCount).toString());
                }
                sendhandlerMessage(1, "Distributor list retrieved successfully.");
                }
            }
        }).start();
    }

    /**
     * Fills the middle spinner from the current distributor choice. Managers get micro
     * distributors for the chosen code; other users get branches filtered by their own role id; in
     * the remaining cases a placeholder entry is shown.
     */
    private void InitializeMDistList( final String query) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (gHeaderValues) {
                final WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                if(!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                String name = "", userid = null,type = null;
                SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                if(settings != null) {
                    name 		= settings.getString("name", 	"error");
                    userid 		= settings.getString("code", 	"error");
                    type        =        settings.getString("type", "error");
                }
                sendhandlerMessage(33, "");
                sendhandlerMessage(34, "");
                gHeaderValues.clear();
                gStringValues.clear();
                // Reads the UI selection from this worker thread. Splitting "Alpha--C1--yes" gives
                // code dist[1]="C1" and flag dist[2]="yes".
                Spinner spin_distributor = (Spinner)findViewById(R.id.spin_mark_distributor);
                String distributorcode = spin_distributor.getSelectedItem().toString();
                String dist[] = distributorcode.split("--");
                String distincode = "";
                if(dist.length > 1)
                    distincode = dist[1];
                String filename = "";
                String strquery = "";
                String strurl = "";
                int iflag = 0;
                type = type.toLowerCase();

                if((gAutoOutlet.length() < 1) &&
                        ((type.compareToIgnoreCase("tsm") == 0) || (type.compareToIgnoreCase("asm") == 0) || (type.compareToIgnoreCase("tl") == 0) || (type.compareToIgnoreCase("asmt") == 0)  )
                        ) {
                    // Manager path: the filter is "distributor=C1" and the cache file is
                    // "allmicrod" + userid + "C1" + ".bin". iflag 1 marks the two-column row
                    // format.
                    strquery = "distributor=" + dist[1];
                    filename = "allmicrod" + userid + dist[1] + ".bin";
                    strurl = "https://spreadsheets.google.com/feeds/list/MICRO_DISTRIBUTOR_SHEET_ID/1/private/full";
                    iflag = 1;
                } else {
                    // Non-manager path: the cache name uses the whole first entry, such as
                    // "Office" or "Market", and the branch sheet is filtered by
                    // "<type>id=<userid>".
                    filename = "allmicrod" + userid + dist[0] + ".bin";
                    strquery = type.toLowerCase() + "id" + "=" + userid;
                    strurl = "https://spreadsheets.google.com/feeds/list/BRANCH_SHEET_ID/1/private/full";
                    iflag = 0;
                }

                svGoogleTokenServer mDataServer = new svGoogleTokenServer(mMarkActivity, mMessenger);

                // Fetch only when no outlet was preset and the distributor list allows micro distributors
                if ((gAutoOutlet.length() >= 1) || (iflag == 1 && (dist[2].compareToIgnoreCase("yes") != 0))) {
                } else {
                    // Result 2 is answered with a single "No Micro Distributor" entry and a
                    // success status. Any other value other than 1 leaves the spinner empty and
                    // reports failure.
                    int iRes = mDataServer.getDatafromServer(strurl,strquery,gHeaderValues,gStringValues,filename, false);
                    if(iRes == 1) {

                    } else if(iRes == 2) {
                        sendhandlerMessage(31,  "No Micro Distributor");
                        sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
                        return;
                    } else {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }


                    ArrayList<String> sortedlist = new ArrayList<String>();
                    ArrayList<String> idlist = new ArrayList<String>();

                    // Micro distributor rows become "second--first", so InitializeOutletList reads
                    // index 1 as the store code. Branch rows keep only their first column, which
                    // the outlet loader reads as the branch name.
                    int activecount =  gStringValues.size()/gHeaderValues.size();
                    int iRowID = 0;
                    for(int iCount = 0; iCount < activecount; iCount++) {
                        if(iflag != 0)
                            sortedlist.add(gStringValues.get(iRowID + 1) + "--" + gStringValues.get(iRowID) );
                        else
                            sortedlist.add(gStringValues.get(iRowID) );
                        iRowID +=  gHeaderValues.size();
                    }
                    Collections.sort(sortedlist);
                    for(int iCount = 0; iCount < activecount; iCount++) {
                        sendhandlerMessage(31,  sortedlist.get(iCount).toString());
                    }
                    sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
                    return;
                }
                // Reached when the fetch was skipped. The placeholder has no "--", so the outlet
                // loader gets an empty store code from it.
                sendhandlerMessage(31,  "No Micro Distributor");
                sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
                return;
                }
            }
        }).start();
    }

    /**
     * Fills the outlet spinner from both upper selections. A preset outlet is shown as its own
     * entry, "Office" gets a placeholder, and every other case queries a sheet.
     */
    private void InitializeOutletList( final String query) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (gHeaderValues) {
                final WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                if(!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                String name = "", userid = null,type = null;
                SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                if(settings != null) {
                    name 		= settings.getString("name", 	"error");
                    userid 		= settings.getString("code", 	"error");
                    // This loader decides the manager path from the "internaltype" key, not
                    // "type", so it can branch differently from the other two loaders when the two
                    // keys differ.
                    type        =        settings.getString("internaltype", "error");
                }
                // Only the outlet spinner is cleared, because this load is triggered by the middle
                // spinner's own selection.
                sendhandlerMessage(34, "");
                gHeaderValues.clear();
                gStringValues.clear();
                Spinner spin_distributor = (Spinner)findViewById(R.id.spin_mark_distributor);
                String distributorcode = spin_distributor.getSelectedItem().toString();
                String dist[] = distributorcode.split("--", -1);
                String distincode = "";
                boolean bMulti = false;
                // An entry with more than one part keeps an empty micro flag as its third part,
                // which dist[2] reads. "Office" and "Market" have a single part and skip this.
                if(dist.length > 1) {
                    distincode = dist[1];
                    // MULTI is matched without regard to case; an empty third part gives false.
                    bMulti = (dist[2].compareToIgnoreCase("MULTI") == 0);
                }

                String Storecode = "";
                Spinner spin_Microdistributor = (Spinner)findViewById(R.id.spin_mark_mdistributor);
                String microdist = spin_Microdistributor.getSelectedItem().toString();
                // "Beta--S9" gives Storecode "S9"; a one-part entry such as "No Micro Distributor"
                // leaves it empty.
                String microdistributor[] = microdist.split("--");
                if(microdistributor.length > 1) {
                    Storecode = microdistributor[1];
                }
                String filename = "";
                String strurl = "";
                String strquery = "";


                // For type "tsm", userid "U7", code "C1" and MULTI the filter is "tsmid=U7 AND
                // superstorecode=C1". A selected micro distributor "S9" then overwrites it with
                // "superstorecode=S9", and the cache file is "allactiveoutaU7C1S9.bin".
                if( (gAutoOutlet.length() < 1) && ( (type.compareToIgnoreCase("tsm") == 0) || (type.compareToIgnoreCase("asm") == 0) || (type.compareToIgnoreCase("tl") == 0) || (type.compareToIgnoreCase("asmt") == 0)  )) {
                    String wc = type.toLowerCase() + "id=" + userid;
                    filename = "allactiveouta" + userid + distincode +  Storecode +  ".bin";
                    strurl = "https://spreadsheets.google.com/feeds/list/OUTLET_SHEET_ID/1/private/full";
                    if(distincode.length() > 0) {
                        if(bMulti)
                            strquery = wc + " AND superstorecode=" + distincode;
                        else
                            strquery = "superstorecode=" + distincode;
                    }
                    if(Storecode.length() > 0)
                        strquery = "superstorecode=" + Storecode;
                } else if(dist[0].compareToIgnoreCase("Office") == 0) {
                    filename = "";
                    strurl = "";
                    strquery = "";
                } else {
                    // The branch name from the middle spinner and the user's role id form the
                    // filter, for example "branch=North AND rsmid=U7".
                    filename = "allactiveouta" + userid + microdistributor[0] + ".bin";
                    strurl = "https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SHEET_ID/1/private/full";
                    type = type.toLowerCase();
                    strquery = "branch" + "=" + microdistributor[0] + " AND " + type + "id" + "=" + userid;
                }

                // Fetches only without a preset outlet and for choices other than "Office";
                // "Market" and the manager path both go to the server.
                if(gAutoOutlet.length() < 1 &&  dist[0].compareToIgnoreCase("Office") != 0) {
                    sendhandlerMessage(1, "Getting data from server...");
                    svGoogleTokenServer mDataServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    int iRes = mDataServer.getDatafromServer(strurl,strquery,gHeaderValues,gStringValues,filename, false);
                    if(iRes == 1) {

                    } else if(iRes == 2) {
                        // An empty result is shown as a single "No Dealer" entry.
                        sendhandlerMessage(32,  "No Dealer");
                        sendhandlerMessage(1, "No Dealers Found");
                        return;
                    } else {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                } else {
                    if(gAutoOutlet.length() < 1) {
                        gStringValues.add("Not applicable");
                        gHeaderValues.add("s1");
                    } else {
                        // Preset outlet comes as "name--code"
                        String vals[] = gAutoOutlet.split("--");
                        // Pushes code then name under two headers, so the row loop below rebuilds
                        // the original "name--code" string.
                        gStringValues.add(vals[1]);
                        gStringValues.add(vals[0]);
                        gHeaderValues.add("s1");
                        gHeaderValues.add("s2");
                    }
                }

                ArrayList<String> sortedlist = new ArrayList<String>();
                ArrayList<String> idlist = new ArrayList<String>();

                // Rows are shown as "second--first" except for the single-column "Office"
                // placeholder, which is added as is.
                int activecount =  gStringValues.size()/gHeaderValues.size();
                int iRowID = 0;
                for(int iCount = 0; iCount < activecount; iCount++) {
                    if( !  (dist[0].compareToIgnoreCase("Office") == 0)  )
                        sortedlist.add(gStringValues.get(iRowID + 1) + "--" + gStringValues.get(iRowID) );
                    else
                        sortedlist.add(gStringValues.get(iRowID) );
                    iRowID +=  gHeaderValues.size();
                }
                Collections.sort(sortedlist);
                for(int iCount = 0; iCount < activecount; iCount++) {
                    // Message 32 appends each entry to the outlet adapter in sorted order.
                    sendhandlerMessage(32,  sortedlist.get(iCount).toString());
                }
                sendhandlerMessage(1, "Outlet list retrieved successfully.");
                return;
                }
            }
        }).start();
    }

    /**
     * Checks GPS on the calling thread, then saves the three selections on a worker thread and
     * moves on to the target screen.
     */
    public void AddStorelStoreVisit( ) {
        if(!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        } else if(!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        // Ignores the call while an earlier submission is still being saved.
        if( bIsAdding )
            return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData mCurrentGPSData = new svGPSData();
                    // Reads a fix. An accuracy of exactly 0.0 is treated as no fix, and mock
                    // location settings also block the save.
                    getGPSLocation(mCurrentGPSData);
                    if(mCurrentGPSData.getAccuracy() == 0.0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    } else if(svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;
                    String strIMEI              = svUtils.getIMEIofDevice(mMarkActivity);
                    String name = "", userid = null,type = "", password = "", distributor ="", outlet="", micodist="";
                    SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0);
                    if(settings != null) {
                        userid 		= settings.getString("code", 	"error");
                        name 		= settings.getString("name", 	"error");
                        password    = settings.getString("apm", 	"error");
                        type        =       settings.getString("type", "error");

                    }
                    // "error" is the default from getString, meaning the user code was never
                    // stored.
                    if(userid.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    Spinner spin_distributor = (Spinner)findViewById(R.id.spin_mark_distributor);
                    distributor = spin_distributor.getSelectedItem().toString();

                    Spinner spin_microdistributor = (Spinner)findViewById(R.id.spin_mark_mdistributor);
                    micodist = spin_microdistributor.getSelectedItem().toString();

                    Spinner spin_search = (Spinner)findViewById(R.id.spin_mark_outlet);
                    outlet = spin_search.getSelectedItem().toString();
                    // An outlet entry "Shop A--O12" is stored as dooutletcode "O12" and
                    // dooutletname "Shop A". Any exception in this block is reported through the
                    // catch as "Unable to mark location.".
                    String strKeywords[] = outlet.split("--");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("dodistributor", distributor);
                    editor.putString("domicrodistributor",micodist);

                    editor.putString("dooutletcode", strKeywords[1]);
                    editor.putString("dooutletname", strKeywords[0]);
                    // commit() writes synchronously, so the values are stored before
                    // showLastVisits starts the next activity.
                    editor.commit();
                    bIsAdding = false;

                    // Called with an empty string, so the Visit query becomes "outletcode=".
                    showLastVisits("");

                } catch(Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }
        }).start();
    }
    /**
     * Starts the activity matching gTargetView: the Visit screen gets extras describing the book,
     * sheet, query and column titles, while Stock and Scheme get no extras. It then always
     * finishes this screen, even when no target matches.
     */
    void showLastVisits(String outlet) {
        if(gTargetView.compareToIgnoreCase("Visit") == 0) {
            Intent in=new Intent(this, svLastVisits.class);
            in.putExtra("Book", "outletvisitsdata");
            in.putExtra("Sheet", "data");
            in.putExtra("Query", "outletcode=" + outlet);
            in.putExtra("Columnvalues", "Outlet Code,Outlet Name,Designation,NAME,Visit Date");
            startActivity(in);
        }else if(gTargetView.compareToIgnoreCase("Stock") == 0) {
            Intent in=new Intent(this, svCaptureStockHPC.class);
            startActivity(in);
        } else if(gTargetView.compareToIgnoreCase("Scheme") == 0) {
            Intent in=new Intent(this, svCaptureScheme.class);
            startActivity(in);
        }
        finish();
    }

    /**
     * Click handler for the screen's buttons; only btn_next_step does anything.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        // Mis-clicking prevention, using threshold of 5000 ms
        if(SystemClock.elapsedRealtime() - mLastClickTime < 5000){
            return;
        }
        // Updated only after a tap passes the window. With a tap at 10000 ms, a tap at 13000 is
        // ignored, and one at 15500 is accepted because it is measured from 10000.
        mLastClickTime = SystemClock.elapsedRealtime();
        if( bIsAdding )
            return;
        switch(id) {
            case R.id.btn_next_step:
                AddStorelStoreVisit();
                break;
            default:
                break;

        }
    }

    /**
     * Builds the Handler on the calling thread, which is the UI thread when called from onCreate,
     * so handleMessage can touch views. It dispatches on arg1: 30/31/32 append to the distributor,
     * middle and outlet adapters; 33/34 swap in empty middle and outlet adapters; 1 sets the
     * status text; 17 shows a dialog; other ids are ignored.
     */
    private void createMessageHandler(){
// Create handler to communicate messages between UI threads
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle resultData 	= msg.getData();
                switch(msg.arg1) {
                    case 30:
                        Spinner s = 		(Spinner)findViewById(R.id.spin_mark_distributor);
                        try {
                            ArrayAdapter<String> adapter =  (ArrayAdapter<String>)s.getAdapter();
                            adapter.add(resultData.getString("message"));
                        } catch (Exception E) {
                            ArrayAdapter<String> adapter =  (ArrayAdapter<String>)s.getAdapter();
                            adapter.add(resultData.getString("message"));
                        }
                        break;
                    case 31:
                        Spinner smdist = 		(Spinner)findViewById(R.id.spin_mark_mdistributor);
                        // Uses whichever adapter case 33 last installed, or the one set in
                        // onCreate if none was installed.
                        ArrayAdapter<String> adapter =  (ArrayAdapter<String>)smdist.getAdapter();
                        adapter.add(resultData.getString("message"));
                        break;
                    case 32:
                        Spinner seoutlet  = 		(Spinner)findViewById(R.id.spin_mark_outlet);
                        ArrayAdapter<String> adapteroutlet =  (ArrayAdapter<String>)seoutlet.getAdapter();
                        adapteroutlet.add(resultData.getString("message"));
                        break;
                    case 33:
                        try {
                            // Clear the spinner before adding data...
                            ArrayList<String> listAll     = new ArrayList<String>();
                            Spinner spin1 =  (Spinner)findViewById(R.id.spin_mark_mdistributor);
                            ArrayList<String> newlist = new ArrayList<String>();
                            newlist.addAll(listAll);
                            // A fresh empty adapter replaces the old one instead of clearing it;
                            // later message 31 calls find it through getAdapter.
                            ArrayAdapter<String> dataAdapterDistNew = new ArrayAdapter<>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, newlist);
                            spin1.setAdapter(dataAdapterDistNew);
                        } catch(Exception excom) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    case 34:

                        try {
                            // Clear the spinner before adding data...
                            ArrayList<String> listAll     = new ArrayList<String>();
                            Spinner spin1 =  (Spinner)findViewById(R.id.spin_mark_outlet);
                            ArrayList<String> newlist = new ArrayList<String>();
                            newlist.addAll(listAll);
                            ArrayAdapter<String> dataAdapterDistNew = new ArrayAdapter<>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, newlist);
                            spin1.setAdapter(dataAdapterDistNew);
                        } catch(Exception excom) {
                            System.out.println("on query submit: ");
                        }
                        break;
                    case 1:
                        sendStatusMessage(resultData.getString("message"));
                        break;
                    case 17:
                    {
                        svUtils.dialogBox(mMarkActivity, resultData.getString("message"),3);
                    }
                    break;
                    default:
                        break;

                }
            }
        };
    }
    void sendMessage(final String strHeader, final String strMessage) {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }
    /**
     * Wraps the text under the "message" key and the id in arg1. It can be called from any thread,
     * and messages sent from one thread are handled in send order.
     */
    public void sendhandlerMessage(int iMessageID, String message) {
        Message msg     = new Message();
        Bundle bundle   = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.arg1 = iMessageID;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy()
    {   super.onDestroy();
        // Drops this activity's Messenger reference once the screen is destroyed.
        mMessenger      = null;
    }

    /**
     * Writes the status view directly, so it must run on the UI thread; worker threads send
     * message 1 instead.
     */
    public void sendStatusMessage(String message) {
        EditText edit_status    =  ((EditText)findViewById(R.id.txt_attendance_report_status));
        edit_status.setText(message);
    }

}
