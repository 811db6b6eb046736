/*
 * Gates a follow-up screen behind a GPS fix check. onCreate stops early when location settings are
 * off or the fix comes from a mock provider. Otherwise showLock shows a blocking dialog, starts
 * location updates and later runs autocheck. autocheck checks accuracy against an offline-mode
 * threshold and the coordinates stored in shared preferences, copies them under "va" keys and
 * calls startNext. startNext picks the next activity from TargetView, and pFinalized stops it from
 * opening a second one until onResume clears the flag. User-facing errors go out through
 * sendhandlerMessage with a numeric code, and the handler built in createMessageHandler switches
 * on msg.arg1 to show them.
 */
package com.lordalix.symphony.svLocation;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svGeoTaggingCheck;
import com.lordalix.symphony.audit.svAddNewAudit;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCaptureGPSData extends svLocationAddressDefault
{
	/**
	 * Route key read from the "TargetView" extra, or restored from saved state on recreation.
	 * onCreate and startNext compare it ignoring case.
	 */
	String gTargetView;
	/**
	 * Set by startNext once it picks a destination, so later taps or the delayed autocheck open
	 * nothing more until onResume resets it.
	 */
	boolean pFinalized;
	/**
	 * Self reference used as the Context inside anonymous runnables, the worker thread and the
	 * message handler.
	 */
	svCaptureGPSData mCurrentActivity = null;

	/**
	 * Filled by getDatafromServer in getoutletSelection; index 0 is then read as the outlet code
	 * and index 1 as the outlet name. Both lists are fields, so they outlive a single call.
	 */
	List <String> gStringValues = new ArrayList <String>();
	List <String> gHeaderValues = new ArrayList<String>();
	/**
	 * Seconds before autocheck runs; showLock multiplies it by 1000 for postDelayed.
	 */
	private int GPS_DELAY_SECONDS = 20;
	/**
	 * Built during construction on the main thread, so its runnables run there; onDestroy clears
	 * its queue so they cannot fire on a destroyed activity.
	 */
	private final Handler mLockHandler = new Handler();
	/**
	 * Kept only so onDestroy can dismiss a dialog that is still showing.
	 */
	private android.app.ProgressDialog mLockDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_gpsdata);
		
		mCurrentActivity = this;
		// The handler must exist before the Messenger wraps it, because the Messenger is bound to
		// that handler instance.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

        // Each failed check shows a dialog and returns before showLock, so no location updates
        // start and nothing navigates until the user leaves and reopens the screen.
        if (!getGPSEnabled())
        {
        	svUtils.dialogBox(this, "Please Switch on your GPS.",2);
        	return;
        }
        else if (!getNWGPSEnabled())
        {
        	svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy." +
					"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings."
					,2);
        	return;
        }
    	// Switches Wi-Fi on if it is off, which matches the "Keep Wifi ON" advice in autocheck's
    	// accuracy messages.
    	final WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
		
        // On first launch the extras must hold "TargetView"; if the intent carries no extras,
        // getExtras returns null and this line throws. After recreation the value comes from
        // onSaveInstanceState.
        if (savedInstanceState == null) 
        {
           gTargetView = getIntent().getExtras().getString("TargetView");
        } 
        else 
        {
        	gTargetView = (String) savedInstanceState.getString("TargetView");
        }
        
        displayGPSParams();
        
        (((Button)findViewById(R.id.btn_next_step))).setText("Next");
        // GEOTAG changes only the button label here; GEOTAG routing lives in selectviaPJP.
        if(gTargetView.compareToIgnoreCase("GEOTAG") == 0)
            (((Button)findViewById(R.id.btn_select_pjp))).setText("GEOTAG Data");
        else
            (((Button)findViewById(R.id.btn_select_pjp))).setText("Capture Data");


        pFinalized = false;
        // mbIsFromMock comes from the base class; a mocked fix skips showLock, so neither delayed
        // runnable is posted.
        if(mbIsFromMock == true){
            svUtils.dialogBox(this, "Your GPS is from Fake/Mock provider.Disable it to proceed further.",2);
            return;
        }

        showLock();

    }
	
	
	@Override
	protected void locationOptimized()
	{
        // When the base class calls this hook, navigation goes straight to startNext and skips
        // autocheck's accuracy and coordinate checks. pFinalized still limits this to one screen.
        startNext();
	}

    /**
     * Shows a non-cancelable dialog, starts updates after 2 s and runs autocheck at
     * GPS_DELAY_SECONDS (20 s = 20000 ms), which gives the fix about 18 s to settle. Only the
     * second runnable, or onDestroy, dismisses the dialog.
     */
    public void showLock()
    {

        final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching Location");
        progressDialog.setCancelable(false);
        progressDialog.show();
        mLockDialog = progressDialog;

        // Called from onCreate, so the handler posts to the main looper.
        mLockHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        }, (2000));


        mLockHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autocheck();
                progressDialog.dismiss();
            }
        }, (GPS_DELAY_SECONDS*1000));
    }

    /**
     * Checks run in a fixed order: mock settings, GPS-only provider, network provider, GPS
     * enabled, fix accuracy, then stored coordinates. Each failure posts code 9999 and returns, so
     * nothing is saved and startNext is not reached. It is called from the delayed runnable and
     * from four buttons.
     */
    public void autocheck(){
        String latitude,longitude,accuracy,completeaddress;
        latitude = "0.0";
        longitude = "0.0";
        if(svUtils.isMockSettingsON(mCurrentActivity)){
            sendhandlerMessage(9999,"Please switch off MOCK settings from Settings -> Developer Option." +
                    "This can be used for marking Fake GPS Locations and hence is not supported.");
            return;
        }
        if(getOnlyGPSEnabled() == false){
            sendhandlerMessage(9999,"Your GPS is OFF.Please switch on GPS.");
            return;
        }
        if(!getNWGPSEnabled()){
            sendhandlerMessage(9999,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings."
            );
            return;
        }

        if(!getGPSEnabled())
        {
            sendhandlerMessage(9999,"Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings."
                    );
            return;
        }
        final WifiManager wifiManager = (WifiManager) (mCurrentActivity).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
        svGPSData gpsData = new svGPSData();
        // getGPSLocation fills gpsData; only its accuracy is used here, while the coordinates come
        // from preferences.
        getGPSLocation(gpsData);
        double accuracydb = gpsData.getAccuracy();

        // Any "offlinemode" value other than "yes" (a missing key reads as "") needs accuracy of
        // 750 or less; offline mode allows up to 3000. For example, an accuracy of 1200 fails
        // online and passes offline. An accuracy of 0.0 counts as no fix in both modes.
        if( settings.getString("offlinemode","").compareToIgnoreCase("yes") != 0) {
            if (accuracydb == 0.0 || accuracydb > 750)
            {
                sendhandlerMessage(9999,"GPS Accuracy should be below 750." +
                        "Keep Wifi ON to improve or wait for signal." +
                        "Wait 40-60s for GPS to initialize properly." +
                        "If problem continues try restarting the phone.");
                return;

            }
        }else{
            if(accuracydb == 0.0 || accuracydb > 3000)
            {
                sendhandlerMessage(9999,"GPS Accuracy should be below 3000." +
                        "Keep Wifi ON to impoove or wait for signal."
                );
                return;

            }
        }
        if(settings != null) {
            // These lowercase keys differ from the capitalised "Latitude"/"Longitude"/"Accuracy"
            // keys that showMarkStore and getoutletSelection write.
            latitude = settings.getString("latitude", "0.0");
            longitude = settings.getString("longitude", "0.0");
            accuracy = settings.getString("accuracy", "0");
            completeaddress = settings.getString("completeaddress", "0");
        }else{
            latitude = "0.0";
            longitude = "0.0";
            accuracy = "0";
            completeaddress = "";
        }
        // This is a string test, so only the exact text "0.0" matches here. A stored "0" passes
        // this test but fails the length test below because its length is 1.
        if(latitude.compareToIgnoreCase("0.0") == 0 || longitude.compareToIgnoreCase("0.0") == 0){
            sendhandlerMessage(9999,"Latitude/Longitude 0,GPS Not Set. Go back and try again.");
            return;
        }
        if(latitude.length() < 2 || longitude.length() < 2){
            sendhandlerMessage(9999,"Latitude/Longitude less than 2 digits,GPS Not Set. Go back and try again.");
            return;
        }
        if(accuracy.compareToIgnoreCase("0.0") == 0){
            sendhandlerMessage(9999,"GPS Accuracy should be below 750." +
                    "Keep Wifi ON to improve or wait for signal." +
                    "Wait 40-60s for GPS to initialize properly." +
                    "If problem continues try restarting the phone.");
            return;

        }

        // Copies the checked values under "va"-prefixed keys. commit writes them synchronously, so
        // they are on disk before startNext opens the next screen.
        settings = this.getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("valatitude", latitude);
        editor.putString("valongitude", longitude);
        editor.putString("vaaccuracy", accuracy);
        editor.putString("vacompleteaddress", completeaddress);
        editor.commit();

        startNext();
        return;
    }
    
	@Override
	 public void onSaveInstanceState(Bundle savedInstanceState) 
    {
	    // Keeps TargetView across recreation, which onCreate's savedInstanceState branch reads.
	    savedInstanceState.putString("TargetView", gTargetView);
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    // Clears the one-shot guard so that, after returning from the next screen, a tap can
	    // navigate again.
	    pFinalized = false;
	}
	
	public void OnMarkStoreOptions(View view) 
	{
	    super.onAttachedToWindow();
		int viewID = view.getId();
		// ignore repeated taps within one second
		if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
		    return;
        }
        // The timestamp advances only on accepted taps, so a burst of fast taps leaves one tap
        // handled per second.
        mLastClickTime = SystemClock.elapsedRealtime();

		// Refresh calls resetGPS; the other four buttons all run the same autocheck, and so the
		// same checks and navigation.
		switch (viewID)
		{
			case R.id.btn_refresh:
                resetGPS();
                break;
			case R.id.btn_select_pjp:
                autocheck();
				break;
			case R.id.btn_select_dist:
                autocheck();
				break;
			case R.id.btn_next_step:
                autocheck();
				break;
			case R.id.btn_select_Outlet:
                autocheck();
				break;
		}
	}

    /**
     * Routes on TargetView, ignoring case. MarkIn and MarkOut store "MarkType" before opening the
     * geotag check so that screen can read which mark this is. The listed visit types and any
     * unknown value open nothing. pFinalized is set only once the mock check passes.
     */
    void startNext(){
        if (pFinalized)
            return;
        svGPSData gpsdata = new svGPSData();
        getGPSLocation(gpsdata);
        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();

        settings.getString("code", "error");

        // Returning before pFinalized is set means a later call can try again once the mock
        // provider is off.
        if(mbIsFromMock == true){
            svUtils.dialogBox(this, "Your GPS is from Fake/Mock provider.Disable it to proceed further.",2);
            return;
        }
        pFinalized = true;

        // Stays null for the listed visit types and for any unknown TargetView, so nothing starts.
        Intent i = null;

        if(gTargetView.compareToIgnoreCase("MarkIn") == 0) {
            i = new Intent(this, svGeoTaggingCheck.class);
            // Committed before startActivity so svGeoTaggingCheck reads the new MarkType rather
            // than the previous one.
            editor.putString("MarkType","MarkIn");
            editor.commit();
        }
        else if(gTargetView.compareToIgnoreCase("MarkOut") == 0) {
            i = new Intent(this, svGeoTaggingCheck.class);
            editor.putString("MarkType", "MarkOut");
            editor.commit();
        }
        else if((gTargetView.compareToIgnoreCase("DEALERVISIT") == 0)
                || (gTargetView.compareToIgnoreCase("NEWDEALERVISIT") == 0)
                || (gTargetView.compareToIgnoreCase("DARCLIENTNEW") == 0)
                || (gTargetView.compareToIgnoreCase("DARCLIENTEXISTING") == 0)
                || (gTargetView.compareToIgnoreCase("NEWDEALERREVISIT") == 0)
                ){
            // no target screen for these visit types

        }
        else if(gTargetView.compareToIgnoreCase("AUDITVISIT") == 0){
            i = new Intent(this, svAddNewAudit.class);

        }

        if(i != null)
            startActivity(i);
    }
	/**
	 * Runs on a new worker thread so the server update stays off the main thread. Results reach
	 * the user only through sendhandlerMessage. The accuracy limit here is a fixed 750, whatever
	 * the offline mode.
	 */
	void selectviaPJP()
	{
		new Thread(new Runnable() 
		{public void run() 
		{
	        if(svUtils.isMockSettingsON(mCurrentActivity))
	        {
    			sendhandlerMessage(9999,"Please switch off MOCK settings from Settings -> Developer Option." +
	    			"This can be used for marking Fake GPS Locations and hence is not supported.");
    			return;
	        }

	        if(!getNWGPSEnabled())
	        {
    			sendhandlerMessage(9999,"Your Location settings are not set to highest accuracy." +
						"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings."
						);
	    		return;
	        }
	        
	        svGPSData gpsData = new svGPSData();
	        getGPSLocation(gpsData);
	        double accuracydb = gpsData.getAccuracy();
	        if(accuracydb == 0.0 || accuracydb > 750)
	        {
    			sendhandlerMessage(9999,"GPS Accuracy should be below 750." +
						"Keep Wifi ON to improove or wait for signal.");
	    		return;
	        }
	 		SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
	        String code = "0", name = "0", apm = "0", internaltype = "0";
	        String outletcode = ""; 
	        String latitude = "0.0";
	        String longitude = "0.0";
	        String accuracy = "0";
	        String option3select = "";
	        // If settings were null, the "0" / "0.0" / "" defaults above remain; otherwise missing
	        // keys read as "error" or the given defaults.
	        if(settings != null)
	        {
	            code = settings.getString("code", "error");
	            name = settings.getString("name", "error");
	            apm = settings.getString("apm", "error");
	            internaltype = settings.getString("internaltype", "error");
	            outletcode = settings.getString("outletcode", "error");
	            latitude = settings.getString("Latitude", "0.0");
	            longitude = settings.getString("Longitude", "0.0");
	            accuracy = settings.getString("Accuracy", "0");
	            option3select = settings.getString("option3select", "");
	        }
	        
	        // Only the first line of option3select is used as the row key. An empty string splits
	        // to a single "" element, so index 0 always exists.
	        String[] dealercode = option3select.split("\n");
	        
	        if(gTargetView.compareToIgnoreCase("GEOTAG") == 0)
	        {
	        	List <String> outputs = new ArrayList<String>();
	        	List <String> updateCol = new ArrayList<String>();
	        	List <String> updateStrings = new ArrayList<String>();
	        	
	        	// updateCol and updateStrings are parallel: entry n of one names the column for
	        	// entry n of the other. lat and lon come from the live fix, and accuracy from the
	        	// stored "Accuracy" value.
	        	updateCol.add("lat"); updateStrings.add(""+gpsData.getLatitude());
	        	updateCol.add("lon"); updateStrings.add(""+gpsData.getLongitude());
	        	updateCol.add("accuracy"); updateStrings.add(accuracy);
	        	updateCol.add("active"); updateStrings.add("no");
	        	updateCol.add("taggingdate"); updateStrings.add(svUtilities.getCompleteDate());
	        	
	        	svGoogleTokenServer tok = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                // Only a return of 1 counts as success; any other value shows the
                // unabletoupdatedata string and stops.
                if (tok.updateDataOnServer("https://spreadsheets.google.com/feeds/list/YOUR_GEOTAG_SPREADSHEET_ID/3/private/full","dealercode="+dealercode[0],updateCol,updateStrings,outputs) != 1)
                {
                	sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
                	return;
                }

	        	// Both codes open a dialog in the handler, so two dialogs are requested.
	        	sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
	        	sendhandlerMessage(9999, "New Data Added");
	        }
	        else
	        {
	        	startNext();
	        }
		}}).start();
	}
	void showMarkStore(String targetView)
	{
		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear();

        svGPSData gpsdata = new svGPSData();
        getGPSLocation(gpsdata);
        String address = ((TextView)(this.findViewById(R.id.txt_mark_address))).getText().toString();

        SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        // Saves the live fix and the displayed address under capitalised keys, committed together
        // below.
        editor.putString("Latitude", ""+gpsdata.getLatitude());
        editor.putString("Longitude", ""+gpsdata.getLongitude());
        editor.putString("Accuracy", ""+gpsdata.getAccuracy());
        editor.putString(getString(R.string.address), address);

        settings.getString("code", "error");
        editor.commit();
        
    	String department = "";
        
        String internaltype = settings.getString("internaltype", "error");

        // The zsm, rsm, tl and ffh internal types, matched ignoring case, map to the "ALL"
        // department.
        if(internaltype.compareToIgnoreCase("zsm") == 0 || internaltype.compareToIgnoreCase("rsm") == 0 || internaltype.compareToIgnoreCase("tl") == 0  ||
                internaltype.compareToIgnoreCase("ffh") == 0)
        {
        	department = "ALL";
        }        

        Intent showDealer = new Intent(this, null);
        showDealer.putExtra("Book", "outletmaster");
	}
	/**
	 * Works in two taps, driven by the button label. The first label, "I Know the Outlet Code "
	 * with its trailing space, must match exactly apart from case. That tap posts code 3, which
	 * relabels the button "Get Outlet Details" and shows the entry rows. The next tap looks up the
	 * typed code.
	 */
	void getoutletSelection()
	{
        if(svUtils.isMockSettingsON(mCurrentActivity))
        {
			sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option." +
    			"This can be used for marking Fake GPS Locations and hence is not supported.");
			return;
        }

        if(!getNWGPSEnabled())
        {
			sendhandlerMessage(17,"Your Location settings are not set to highest accuracy." +
					"Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings."
					);
    		return;
        }

        svGPSData gpsdata = new svGPSData();
        getGPSLocation(gpsdata);
        
        String buttontext = ((Button)findViewById(R.id.btn_select_Outlet)).getText().toString();

        if(buttontext.compareToIgnoreCase("I Know the Outlet Code ") == 0)
        {
        	sendhandlerMessage(3,"");
        }
        else if(buttontext.compareToIgnoreCase("Get Outlet Details") == 0)
        {
        	String outletcode = ((EditText)findViewById(R.id.txt_outletcode)).getText().toString();
        	// Codes shorter than 3 characters are rejected.
        	if (outletcode.length() < 3)
        	{
				sendhandlerMessage(1,"Enter Outlet Code");
				return;
        	}
        	
            svGoogleTokenServer tok = new svGoogleTokenServer(mCurrentActivity, mMessenger);
            sendhandlerMessage(1,"Fetching data.. ");
            int rval;
            // numeric outlet codes are queried unquoted
            String query = "outletcode=\"" + svUtils.quoteValue(outletcode) +"\"";
            String queryAnd = "";
            // A code that is not all digits is escaped by svUtils.quoteValue and wrapped in double
            // quotes; "12345" is sent as outletcode=12345.
            if( false == outletcode.matches("[0-9]+"))
            	rval = tok.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_OUTLET_SPREADSHEET_ID/1/private/full", query, gHeaderValues, gStringValues, queryAnd, false);
            else
            	rval = tok.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_OUTLET_SPREADSHEET_ID/1/private/full", "outletcode="+outletcode, gHeaderValues, gStringValues, queryAnd, false);
            // 1 means a row was found, 2 means no match, and any other value means the request
            // failed.
            if(rval == 1)
            {
            	String dist="", mdist="";
	            // The spinners are read only when isTYPEISA is false; otherwise both distributor
	            // values are saved as "".
	            if (!svServerPaths.isTYPEISA(mCurrentActivity))
	            {
	            	dist = ((Spinner)findViewById(R.id.spin_mark_distributor)).getSelectedItem().toString();
	            	mdist = ((Spinner)findViewById(R.id.spin_mark_mdistributor)).getSelectedItem().toString();
	            }
	            SharedPreferences settings = getSharedPreferences("com.lordalix.symphony.app", 0); // 0 - for private mode
		        SharedPreferences.Editor editor = settings.edit();
		        
		        editor.putString("dooutletcode", gStringValues.get(0));
		        editor.putString("dooutletname", gStringValues.get(1));
		        editor.putString("dodistributor",dist);
		        editor.putString("domicrodistributor",mdist);

		        editor.putString("Latitude", ""+gpsdata.getLatitude());
		        editor.putString("Longitude", ""+gpsdata.getLongitude());
		        editor.putString("Accuracy", ""+gpsdata.getAccuracy());
		        editor.commit();

    			// A stored "department" int of 2 (default 0) chooses the training-visit view over
    			// the last-visit view.
    			if(mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", 0).getInt("department", 0) == 2)
                {
                    showTrainingVisits(gStringValues.get(0));
                }
                else
                {
                    showLastVisits(gStringValues.get(0));
                }
            }
            else if(rval == 2)
            {
				sendhandlerMessage(1,"No Dealers Found");
            }
            else
            {
				sendhandlerMessage(1,"Unable to get data.");
            }
        }        
	}
    void showLastVisits(String dooutletcode)
    {}
    void showTrainingVisits(String dooutletcode){}
	private void createMessageHandler()
	{
		// Created on the main thread from onCreate, so handleMessage runs there even for messages
		// sent from the selectviaPJP worker. It switches on arg1: 1 shows status text, 2 and 9999
		// open dialogs, 3 reveals the outlet entry rows, 5/30/31 append to spinner adapters, 6 and
		// 7 relabel or hide buttons, and 33 resets the micro-distributor list. Other codes do
		// nothing.
		gMessageHandler = new Handler()
		{
			 public void handleMessage(Message msg)
			  {
				 Bundle b = msg.getData();

				 switch(msg.arg1)
				 {
				 case 1:
					 sendStatusMessage(b.getString("message"));
					 break;
				 case 2:
					 try
					 {
						// Any exception from showing the dialog is swallowed, so one bad message
						// does not stop later ones.
						svUtils.dialogBoxNormal(mCurrentActivity, b.getString("message"));
					 }
					 catch (Exception e)
                     {
					 }
					 break;
				 case 3:
                     ((Button)findViewById(R.id.btn_select_Outlet)).setText("Get Outlet Details");
                     ((TableRow)findViewById(R.id.textViewOutletCode)).setVisibility(View.VISIBLE);
                     ((TableRow)findViewById(R.id.textViewOutletName1)).setVisibility(View.VISIBLE);
                     ((TableRow)findViewById(R.id.rowDistributor)).setVisibility(View.VISIBLE);
                     ((TableRow)findViewById(R.id.tableRowMDistributor)).setVisibility(View.VISIBLE);
					 break;
				 case 5:
		             ((ArrayAdapter) ((Spinner)findViewById(R.id.spin_pjpvalues)).getAdapter()).add(b.getString("message"));
					 break;
				 case 6:
					 ((Button)findViewById(R.id.btn_select_pjp)).setText("Next Step");
					 break;
				 case 7:
	    			 ((Button)findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
	    			 ((Button)findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
	     			 break;
				 case 30:
					 try
                     {
                         ((ArrayAdapter) ((Spinner)findViewById(R.id.spin_mark_distributor)).getAdapter()).add(b.getString("message"));
                     }
                     catch(Exception e)
                     {
						 ((ArrayAdapter) ((Spinner)findViewById(R.id.spin_mark_distributor)).getAdapter()).add(b.getString("message"));
                     }
					 break;
				 case 31:
                     ((ArrayAdapter) ((Spinner)findViewById(R.id.spin_mark_mdistributor)).getAdapter()).add(b.getString("message"));
					 break;
				 case 33:
					 // Clears the micro-distributor spinner by installing a new adapter over an
					 // empty list instead of clearing the old one.
					 try{
		                 List<String> empty = new ArrayList<String>();
		                 Spinner microD = ((Spinner)findViewById(R.id.spin_mark_mdistributor));
		                 List<String> microDList = new ArrayList<String>();
		                 microDList.addAll(empty);
		                 
		                 ArrayAdapter<String> idadapter = new ArrayAdapter<String>(mCurrentActivity, R.layout.sv_layout_attendance_report_listview_row,microDList);
		                 microD.setAdapter(idadapter);
					 }
					 catch(Exception e)
					 {
                         System.out.println("on query submit: ");                    
					 }
					 break;
				 case 9999:
					 try
					 {
						svUtils.dialogBoxNormal(mCurrentActivity, b.getString("message"));
					 }
					 catch (Exception e)
                     {
					 }
					 break;

			 }
			 
		  }
		};
	}
	@Override
	protected void onDestroy()
	{
	    // Removes both pending showLock runnables so autocheck and startNext cannot run after
	    // destruction. Dismissing the dialog prevents a leaked window.
	    mLockHandler.removeCallbacksAndMessages(null);
	    if (mLockDialog != null && mLockDialog.isShowing())
	        mLockDialog.dismiss();
	    super.onDestroy();
	    // Cleared after super.onDestroy.
	    mMessenger = null;
	}
}
