/*
 * Runs a screen where a field user records a dealer or store visit, checks the device's location
 * settings, and sends the visit to a server as one row. onCreate builds one message handler on the
 * UI thread, and every view change from a worker thread goes through sendhandlerMessage, with a
 * numeric type in arg1 and text under "message". A submit starts on a button tap that passes a
 * 5-second debounce, then runs on a background thread. That thread validates form fields and
 * values from shared preferences and builds parallel lists of column names and values for
 * svGoogleTokenServer.addToServer. The bIsAdding flag keeps a second submit from starting while
 * one is running, and the next-step button is turned off during the upload and on again
 * afterwards.
 */
package com.lordalix.symphony.svDealerOrders;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svLocation.svLocationAddressDefault;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svSharedPref;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class svMarkStoreFinal extends svLocationAddressDefault{
	
	/**
	 * Static, so it is shared by every instance of this screen, and each onCreate replaces it;
	 * onDestroy clears it only when this instance's Messenger still wraps it.
	 */
	private static Handler gMessageHandler;
	boolean bValidating;
	/**
	 * Volatile because the UI thread reads it in OnMarkStoreOptions and AddStorelStoreVisit while
	 * the submit thread writes it.
	 */
	volatile boolean bIsAdding;
    /**
     * Wraps gMessageHandler so svGoogleTokenServer can post back to this screen; onDestroy also
     * uses it to tell whether the static handler still belongs to this instance.
     */
    Messenger mMessenger;
    String gTotal;



    protected svHTMLTable mStockViewTable ;


    List<String> gStringValues= new ArrayList<String>();
    List<String> gHeaderValues= new ArrayList<String>();
    List<String> gQuantityList= new ArrayList<String>();
    /**
     * Holds this activity so the anonymous Runnable and Handler classes can pass it as a Context,
     * where "this" would mean the inner object.
     */
    svMarkStoreFinal mMarkActivity;



    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sv_layout_dealer_mark_visit);
	    // Must run before the Messenger is built and before any sendhandlerMessage call, because
	    // both read gMessageHandler, and a message sent while it is null is dropped.
	    createMessageHandler();
	    bValidating=false;
	    bIsAdding=false;
	    mMessenger = new Messenger(gMessageHandler);
        mMarkActivity=this;
        mLastClickTime=0;

        mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);
	    sendStatusMessage("Initializing GPS...");
        gLastStatusValue="";
	    if(savedInstanceState==null)
        {
		    // On a fresh start the launching intent must carry extras, or getExtras() returns null
		    // and this call throws.
		    gAutoOutlet = getIntent().getExtras().getString("Outlet");
	    }
        else
        {
		    gAutoOutlet=savedInstanceState.getString("Outlet");
		    // These keys match the ones written in onSaveInstanceState, so the scheme value and
		    // status text survive a rotation.
		    gLastschemeValue=savedInstanceState.getString("LastSchemeValue");
            gLastStatusValue=savedInstanceState.getString("LastShemeStatus");
	    }

	    boolean bGPSEnabled=false;
	    bGPSEnabled=getGPSEnabled();
	    if(!bGPSEnabled)
        {
		    // Type 7 only disables the next-step button; the handler does not read the text sent
		    // with it.
		    sendhandlerMessage(7,"ShowGPSAlert");
		    sendStatusMessage("Please switch on your GPS n Try Again");
	    }
        else
        {
            if (!getNWGPSEnabled()) {
                // Type 17 shows the text in a dialog through svUtils.dialogBox, so the user is
                // warned, but setup goes on.
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to " +
                        "Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            }

            displayGPSParams();
            refreshGPS();
        }
        Spinner spin_offlinedata=(Spinner)findViewById(R.id.spin_offlinedata);
        String[] array_spinner1=new String[1];
        array_spinner1[0]="";
        List<String> list1 = new ArrayList<String>();
        list1.addAll( Arrays.asList(array_spinner1) );

        // the spinner starts empty; offline entries are added when preferences are read
        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this,R.layout.sv_layout_attendance_report_listview_row,new ArrayList<String>());
        // The adapter gets its own ArrayList because ArrayAdapter.add, used when offline entries
        // load, fails on a fixed-size list.
        try {
            spin_offlinedata.setAdapter(adapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 106 is handled after onCreate returns, on the UI thread, and it adds to the adapter
        // set just above, so that adapter has to be in place first.
        sendhandlerMessage(106,"");
        LoadEnrollment();
    }
    /**
     * Writes the scheme value and status under the keys onCreate reads back when
     * savedInstanceState is not null.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
	    savedInstanceState.putString("LastSchemeValue", gLastschemeValue);
        savedInstanceState.putString("LastShemeStatus", gLastStatusValue);
	    super.onSaveInstanceState(savedInstanceState);
    }
    String gLastStatusValue;

    /**
     * Shows a full-page red notice in the WebView; sending the markup as base64 with the "base64"
     * encoding lets loadData take characters such as '%' and '#' without escaping.
     */
    private void loadError() {
	    String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";

	    System.out.println("html " + html);

	    WebView webView = (WebView) findViewById(R.id.webViewData);
	    webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT),"text/html; charset=utf-8", "base64");
	    System.out.println("loaded html");

    }


    String gAutoOutlet;
	String gLastschemeValue;

    /**
     * Runs on a new thread and reaches the UI only through the handler: type 18 hides the
     * mega-sale row when svServerPaths.isTYPEISA is true, then type 6 enables the next-step
     * button.
     */
    void LoadEnrollment()
    {
	    Thread thread = new Thread(new Runnable() {

		    public void run() {

			    if(svServerPaths.isTYPEISA(mMarkActivity))
					sendhandlerMessage(18,"");
                sendhandlerMessage(6,"");
		    }
	    });
	    thread.start();
    }

    /**
     * Checks location settings on the calling thread, then submits on a worker thread; pOffline
     * true takes time and location from the selected offline entry and writes "Offline Marked" as
     * the address.
     */
    public void AddStorelStoreVisit(final boolean pOffline)
    {
	    boolean bGPSEnabled=false;
	    bGPSEnabled=getGPSEnabled();

	    if(!bGPSEnabled)
        {
		    // With GPS off, it calls svUtilities.sendSMS and starts no submission.
		    svUtilities.sendSMS(mMarkActivity,"Head office","Please switch on your GPS.");
	    }
        else
        {
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to " +
                        "Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            } else if (bIsAdding) {
                return;
            } else {
                bIsAdding = true;
                Thread thread = new Thread(new Runnable() {

                    public void run() {
                        try {
                            String lData = "";
                            svGPSData gpsdata = new svGPSData();
                            // The fix is filled into gpsdata before any check, and the online path
                            // later writes its latitude, longitude and accuracy.
                            getGPSLocation(gpsdata);
                            // An accuracy of exactly 0 is treated as no fix. bIsAdding was set
                            // before this thread started, so the return resets it.
                            if(gpsdata.getAccuracy()==0)
                            {
                                sendhandlerMessage(1,"Accuracy is zero.Check GPS and try again.");
                                bIsAdding = false;
                                return;
                            }
                            if(svUtils.isMockSettingsON(mMarkActivity)) {
                                sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option." +
                                        "This can be used for marking Fake GPS Locations and hence is not supported.");
                                bIsAdding = false;
                                return;
                            }

                            // The guard is set before this thread starts, so every return must
                            // set it back to false.
                            bIsAdding = true;
                            String imei = "";
                            imei = svUtils.getIMEIofDevice(mMarkActivity);
                            // A missing "code", "name", "apm" or "type" defaults to "error", which
                            // the check below treats as a stale login; order and stock fields
                            // default to "na" or "0" and are sent as they are.
                            SharedPreferences mPreferences = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                            String code = null,apm = null,name = null,type = null;
                            String dodistributor = null,dooutletcode = null,dooutletname = null,docompleteorder = null;
                            String doordertotal = null,docompletestock = null,dostocktotal = null, fixedmodels = null,scannedimei = null,domicrodistributor=null;
                            if (mPreferences != null) {
                                code = mPreferences.getString("code", "error");
                                name = mPreferences.getString("name", "error");
                                apm = mPreferences.getString("apm", "error");
                                type = mPreferences.getString("type", "error");

                                dodistributor = mPreferences.getString("dodistributor", "na");
                                domicrodistributor = mPreferences.getString("domicrodistributor", "na");
                                dooutletcode = mPreferences.getString("dooutletcode", "na");
                                dooutletname = mPreferences.getString("dooutletname", "na");
                                docompleteorder = mPreferences.getString("docompleteorder", "na");
                                doordertotal = mPreferences.getString("doordertotal", "0");
                                docompletestock = mPreferences.getString("docompletestock", "na");
                                dostocktotal = mPreferences.getString("dostocktotal", "0");
                                fixedmodels = mPreferences.getString("fixedmodels", "na");
                                scannedimei = mPreferences.getString("scannedimei", "na");
                            }
                            String OfflineTime = "", OfflineLocation = "";
                            // Spinner entries are built by handler type 106 as
                            // field2---field0---field3 of a stored record. From "a###b###c###d",
                            // the entry is "c---a---d", so OfflineTime is "c", OfflineLocation is
                            // "a", and "d" is not used here.
                            if (pOffline) {
                                Spinner spin_offlinedata = (Spinner) findViewById(R.id.spin_offlinedata);
                                String spinner_data = spin_offlinedata.getSelectedItem().toString();
                                String[] spinner_data_array = spinner_data.split("---");
                                OfflineTime = spinner_data_array[0];
                                OfflineLocation = spinner_data_array[1];
                            }
                            // Only the "error" default stops the submit here; the message asks the
                            // user to log in again so preferences are rewritten.
                            if (code.compareToIgnoreCase("error") == 0) {
                                sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                                bIsAdding = false;
                                return;
                            } else {
                                // For code "123" this gives "A123" plus the current date-time plus
                                // "A". It is stored in the "code" column, while the raw code goes
                                // to "uin", which the duplicate query below matches on.
                                String saNumber = "A" + code + svUtilities.getCompleteDateTime() + "A";
                                // Users of type zsm or rsm, in any letter case, skip the counter,
                                // order, stock and dealer-remark fields; every other type must
                                // fill them.
                                boolean bShowCounterFields = (type.compareToIgnoreCase("zsm") == 0 || type.compareToIgnoreCase("rsm") == 0) ? false : true;

                                // columnName and columnvalue are parallel: each name add is paired
                                // with one value add, sometimes in the opposite order as for
                                // "time", so index i of one list belongs to index i of the other.
                                List<String> columnvalue = new ArrayList<String>();
                                List<String> columnName = new ArrayList<String>();
                                List<String> filtervalue = new ArrayList<String>();
                                columnvalue.add(saNumber);
                                columnName.add("code");
                                columnvalue.add(code);
                                columnName.add("uin");
                                columnvalue.add(svUtilities.getCompleteDate());
                                columnName.add("date");
                                columnName.add("time");
                                if (pOffline)
                                {
                                    columnvalue.add(OfflineTime);
                                }
                                else
                                {
                                    columnvalue.add(svUtilities.getFormattedTime() + "");
                                }
                                columnvalue.add(dodistributor);
                                columnName.add("distributor");
                                columnvalue.add(scannedimei);
                                columnName.add("scannedimei");
                                columnvalue.add(domicrodistributor);
                                columnName.add("microdistributor");
                                columnvalue.add(dooutletname);
                                columnName.add("outlet");
                                // The outlet code is sent only when it is longer than one
                                // character; the "na" default has two, so it is included, while ""
                                // or a single character is left out.
                                if (dooutletcode.length() > 1) {
                                    columnvalue.add(dooutletcode);
                                    columnName.add("outletcode");
                                }
                                EditText txteditPurpose = (EditText) findViewById(R.id.txteditmark_purpose);
                                // Purpose must be non-empty; like the later checks, a failure
                                // clears bIsAdding and returns before the button is disabled, so
                                // no type 6 is needed.
                                if (txteditPurpose.getText().toString().length() < 1) {
                                    sendhandlerMessage(1, "Please enter purpose");
                                    bIsAdding = false;
                                    return;
                                } else {
                                    columnvalue.add(txteditPurpose.getText().toString());
                                    columnName.add("purpose");
                                }
                                EditText txteditkmtravelled = (EditText) findViewById(R.id.txteditmark_outlet_km);
                                // Kilometres travelled is sent as typed, even when empty, without
                                // any check.
                                columnvalue.add(txteditkmtravelled.getText().toString());
                                columnName.add("kmtravelled");

                                Spinner spin_travelmode = (Spinner) findViewById(R.id.spin_travelmode);
                                String strTravelmode = spin_travelmode.getSelectedItem().toString();
                                // The placeholder item counts as no choice, so a travel mode must
                                // be picked.
                                if (strTravelmode.compareToIgnoreCase("Select Travel Mode..") == 0) {
                                    sendhandlerMessage(1, "Please Select Travel Mode..");
                                    bIsAdding = false;
                                    return;
                                } else {
                                    columnvalue.add(strTravelmode);
                                    columnName.add("travelmode");
                                }
                                Spinner spin_isa_satisfaction = (Spinner) findViewById(R.id.spin_isa_satisfaction);
                                String stisa_satisfaction = spin_isa_satisfaction.getSelectedItem().toString();
                                columnvalue.add(stisa_satisfaction);
                                columnName.add("isasatisfaction");
                                if (bShowCounterFields) {

                                    EditText txteditcountervol = (EditText) findViewById(R.id.txteditmark_outlet_counter_vol);
                                    if (txteditcountervol.getText().toString().length() < 1) {
                                        sendhandlerMessage(1, "Please enter Counter Vol ");
                                        bIsAdding = false;
                                        return;
                                    } else {
                                        columnvalue.add(txteditcountervol.getText().toString());
                                        columnName.add("countervol");
                                    }
                                    EditText txteditcountervalue = (EditText) findViewById(R.id.txteditmark_outlet_counter_value);
                                    if (txteditcountervalue.getText().toString().length() < 1) {
                                        sendhandlerMessage(1, "Please enter Counter Value ");
                                        bIsAdding = false;
                                        return;
                                    } else {
                                        columnvalue.add(txteditcountervalue.getText().toString());
                                        columnName.add("counterval");
                                    }
                                    columnvalue.add(docompleteorder);
                                    columnName.add("order");
                                    columnvalue.add(doordertotal);
                                    columnName.add("total");
                                    columnvalue.add(docompletestock);
                                    columnName.add("stock");
                                    columnvalue.add(dostocktotal);
                                    columnName.add("totalstock");
                                    EditText txt_visit_Dealerremarks = (EditText) findViewById(R.id.txt_visit_Dealerremarks);
                                    // Dealer remarks need at least 4 characters and general
                                    // remarks at least 5, so "ok" fails both and "okay" passes
                                    // only the first.
                                    if (txt_visit_Dealerremarks.getText().toString().length() < 4) {
                                        sendhandlerMessage(1, "Dealer remarks very short.");
                                        bIsAdding = false;
                                        return;
                                    } else {
                                        columnvalue.add(txt_visit_Dealerremarks.getText().toString());
                                        columnName.add("dealerremarks");
                                    }
                                }
                                EditText txt_visit_remarks = (EditText) findViewById(R.id.txt_visit_remarks);
                                if (txt_visit_remarks.getText().toString().length() < 5) {
                                    sendhandlerMessage(1, "remarks very short.");
                                    bIsAdding = false;
                                    return;
                                } else {
                                    columnvalue.add(txt_visit_remarks.getText().toString());
                                    columnName.add("remarks");
                                }

                                columnName.add("address");
                                TextView txt_mark_address = (TextView) findViewById(R.id.txt_mark_address);
                                if (pOffline) {
                                    columnvalue.add("Offline Marked");
                                } else {
                                    columnvalue.add(txt_mark_address.getText().toString());
                                }
                                // Built as "latitude,longitude,accuracy" from the fix taken at the
                                // start, and used only on the online path.
                                lData = gpsdata.getLatitude() + "," + gpsdata.getLongitude() + "," + gpsdata.getAccuracy();

                                columnName.add("location");
                                if (pOffline) {
                                    columnvalue.add(OfflineLocation);
                                } else {
                                    columnvalue.add(lData);
                                }

                                columnName.add("modifiedtime");
                                columnvalue.add("0");

                                columnName.add("fixedmodels");
                                columnvalue.add(fixedmodels);



                                columnName.add("imei");
                                columnvalue.add(imei);

                                svSharedPref mRef = new svSharedPref(mMarkActivity);
                                String lastvisittime = mRef.getValue("lastvisittime");
                                if (lastvisittime.compareToIgnoreCase("error") != 0) {
                                    long currentTime = (new Date()).getTime();
                                    currentTime = currentTime / 1000;
                                    long lastVisitTime = Long.parseLong(lastvisittime);
                                }
                                int retVal = 0;
                                svGoogleTokenServer msv = new svGoogleTokenServer(mMarkActivity,mMessenger);
                                String spreadSheetBaseUrl1="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
                                // Matches rows with the same uin, today's date and the quoted
                                // outlet code; addToServer returns 1 for success, and 3 is
                                // reported as a duplicate.
                                String strquery1="uin="+code+" AND date="+svUtilities.getCompleteDate()+" AND outletcode=\""+dooutletcode+"\"";
                                // Disables the next-step button during the upload. Every exit
                                // after this point sends type 6 to enable it again: the duplicate
                                // and failure branches here, and the success and exception paths
                                // through the final call below.
                                sendhandlerMessage(7, "");
                                retVal = msv.addToServer(spreadSheetBaseUrl1,strquery1,columnName,columnvalue);
                                if (retVal != 1) {
                                    if (retVal == 3) {
                                        sendhandlerMessage(1, "Duplicate entry");
                                        bIsAdding = false;
                                        sendhandlerMessage(6, "");
                                        bIsAdding = false;
                                        return;
                                    }
                                    sendhandlerMessage(1, "Unable to update data.");
                                    sendhandlerMessage(6, "");
                                    bIsAdding = false;
                                    return;
                                }

                                sendhandlerMessage(1, "New Visit Added");
                                bIsAdding = false;

                                // Saved as seconds since the epoch (milliseconds divided by 1000)
                                // under the key read earlier from svSharedPref.
                                mRef.update("lastvisittime", ((new Date()).getTime()/1000) +"");
                                sendhandlerMessage(1, "Data Updated on server");
                                bIsAdding = false;
                            }

                        } catch (Exception e) {
                            sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                            bIsAdding = false;
                        }
                        sendhandlerMessage(6, "");
                    }
                });
                thread.start();

            }
        }
    }
    /**
     * Handles taps on the next-step, refresh-GPS and mark-offline buttons; the time check runs
     * before the bIsAdding check.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int iID = v.getId();

        // mis-clicking prevention, using threshold of 5 seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (bIsAdding) {
            return;
        }
        switch (iID) {
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
        }
    }
    private void createMessageHandler() {
	    // Made with the no-argument constructor, so it runs on the looper of the thread calling
	    // onCreate, the UI thread. That is why worker threads send view changes here and do not
	    // touch views themselves.
	    gMessageHandler = new Handler() {
		    public void handleMessage(Message msg) {

			    TextView txt_status_server_offline= null;

			    String TextBoxValue= null;
			    Bundle mHandlerData=msg.getData();

			    switch (msg.arg1) {
				    case 1:
					    TextBoxValue = mHandlerData.getString("message");
					    sendStatusMessage(TextBoxValue);
					    break;
				    case 6:
                        Button bntObj=(Button) findViewById(R.id.btn_next_step);
                        bntObj.setEnabled(true);
					    break;
				    case 7:
                        Button nextstep1=(Button) findViewById(R.id.btn_next_step);
                        nextstep1.setEnabled(false);
					    break;
				    case 18:
					    TableRow tableRowMegaSale=(TableRow)findViewById(R.id.tableRowMegaSale);
					    tableRowMegaSale.setVisibility(View.GONE);
					    break;
				    case 106:
					    // The count and data keys carry the current date, so only entries saved
					    // today appear.
					    SharedPreferences mPreferences = mMarkActivity.getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
						int OfflineCountLocation=0;
                        String OfflineDataLocation="";
                        if(mPreferences!=null)
                        {

                            OfflineCountLocation=mPreferences.getInt("OfflineCountLocation"+svUtilities.getCompleteDate(),0);
                            OfflineDataLocation=mPreferences.getString("OfflineDataLocation"+svUtilities.getCompleteDate(),"");
                        }
                        if(OfflineCountLocation>0)
						{
							Button btn_defaultAddress=(Button)findViewById(R.id.btn_Mark_offline);
							btn_defaultAddress.setEnabled(true);
							TableRow tableRowOffline=(TableRow)findViewById(R.id.tableRowOffline);
							tableRowOffline.setVisibility(View.VISIBLE);
                            Spinner spin_offlinedata=(Spinner)findViewById(R.id.spin_offlinedata);
                            // Records are split on "####" and fields on "###"; each record needs
                            // at least four fields, or reading txtValues[3] throws on the UI
                            // thread.
                            String[] offlinedatalist=OfflineDataLocation.split("####");
                            ArrayAdapter<String> adapter1=(ArrayAdapter<String>)spin_offlinedata.getAdapter();
                            if(adapter1!=null) {
                                for(int iter=0;iter<offlinedatalist.length;iter++)
                                {
                                    String[] txtValues=offlinedatalist[iter].split("###");

                                    adapter1.add(txtValues[2]+"---"+txtValues[0]+"---"+txtValues[3]);
                                }
                            }
						}

					    break;
				    case 5:
					    TextBoxValue = mHandlerData.getString("message");
					    Spinner adminCodeSpinner=(Spinner)findViewById(R.id.spin_amega_sale);
					    // Picks the item whose text matches the message, ignoring case; the loop
					    // does not stop, so the last match wins.
					    for(int iter=0;iter<adminCodeSpinner.getCount();iter++)
					    {
						    String itemValue=adminCodeSpinner.getItemAtPosition(iter).toString();
						    if(itemValue.equalsIgnoreCase(TextBoxValue))
						    {
							    adminCodeSpinner.setSelection(iter);
						    }
					    }
					    break;
				    case 17:
					    TextBoxValue = mHandlerData.getString("message");
					    svUtils.dialogBox(mMarkActivity, TextBoxValue, 3);
					    break;
                    case 16:
                    	// Updates four status labels from current settings: network location, GPS
                    	// only, Wi-Fi and Google Play services.
                    	txt_status_server_offline = (TextView) findViewById(R.id.txt_mark_nw);
                        if(getNWGPSEnabled())
                        	txt_status_server_offline.setText("NW GPS ON");
                        else
                        	txt_status_server_offline.setText("NW GPS OFF");

                        txt_status_server_offline = (TextView) findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled())
                        	txt_status_server_offline.setText("GPS ON");
                        else
                        	txt_status_server_offline.setText("GPS OFF");

                        txt_status_server_offline = (TextView) findViewById(R.id.txt_mark_gps);
                        if(getOnlyGPSEnabled())
                        	txt_status_server_offline.setText("GPS ON");
                        else
                        	txt_status_server_offline.setText("GPS OFF");
                        WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        txt_status_server_offline = (TextView) findViewById(R.id.txt_mark_wifi);
                        if(wifiManager.isWifiEnabled())
                        	txt_status_server_offline.setText("Wi-FI ON");
                        else
                        	txt_status_server_offline.setText("Wi-FI OFF");
                        txt_status_server_offline = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if(isGooglePlayServicesAvailable(mMarkActivity))
                        	txt_status_server_offline.setText("GP ON");
                        else
                        	txt_status_server_offline.setText("GP OFF");
                        break;
                    case 15:
					    refreshGPS();
					    break;
				    default:
					    break;
			    }
		    }
	    };
    }
    void sendMessage(final String pCommand ,final String pArguement )
    {

	    Thread thread = new Thread(new Runnable() {

		    public void run() {
		    }
	    });
	    thread.start();
    }


    
    /**
     * Copies the static handler into a local first, so onDestroy setting it to null between the
     * check and the send cannot cause a NullPointerException; messages sent after destroy are
     * dropped.
     */
    public void sendhandlerMessage(int pType ,String pValue)
    {
	    Message msg = new Message();
	    Bundle mBundle = new Bundle();
	    mBundle.putString("message", pValue);
	    msg.setData(mBundle);
	    msg.arg1=pType;
	    Handler handler = gMessageHandler;
	    if (handler != null)
		    handler.sendMessage(msg);

    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Two Messengers made from the same Handler compare equal, so this clears the handler only
		// if this instance still owns it, and a newer instance's handler stays in place.
		if (gMessageHandler != null && new Messenger(gMessageHandler).equals(mMessenger)) {
			gMessageHandler.removeCallbacksAndMessages(null);
			gMessageHandler = null;
		}
		mMessenger=null;
	}

@Override
public void sendStatusMessage(String pStatus) {
	EditText statusBar = null;
	statusBar = (EditText) findViewById(R.id.txt_attendance_report_status);
	statusBar.setText(pStatus);		
}



}
