/*
 * Confirms a trustworthy GPS fix before a dealer order or geotag step, and fills distributor,
 * micro distributor and outlet choices from spreadsheet feeds. onCreate reads the target view,
 * wires the spinners and starts a lock dialog that refreshes GPS and later calls autocheck.
 * autocheck checks mock settings, location mode, Wi-Fi and accuracy, then copies the stored fix
 * into preferences and calls startNext. Network work runs on plain background threads that report
 * through sendhandlerMessage, using numeric codes that match the cases of the Handler built in
 * createMessageHandler. gHeaderValues and gStringValues are shared result buffers that each fetch
 * fills and reads straight after.
 */
package com.lordalix.symphony.svFused;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svLocation.svLocationAddressDefault;
import com.lordalix.symphony.userdata.svGPSData;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Handler is an anonymous inner class holding the activity, so the HandlerLeak lint warning is
 * suppressed. Pending lock callbacks are removed in onDestroy.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("boxing")
public class svDealerOrderAddress extends svLocationAddressDefault {

	/**
	 * Adapters first attached to the distributor and micro distributor spinners. Message 33 later
	 * gives the micro spinner a new adapter, so after that mMDistAdapter is no longer the one
	 * shown.
	 */
	ArrayAdapter<String> mDistAdapter, mMDistAdapter;

	/**
	 * Flattened fetch results: gHeaderValues holds the column names and gStringValues holds every
	 * cell row after row. For example, 3 headers and 9 values mean 3 rows of 3.
	 */
	List<String> gStringValues, gHeaderValues;

		/**
		 * Names the flow this screen serves. It is read from the launching Intent's "TargetView"
		 * extra or from saved state, and compared case-insensitively with "GEOTAG" and "VAJRA".
		 */
		String  gTargetView;

	/**
	 * Reference to this activity for use inside anonymous Runnables and the Handler, where this
	 * would mean the inner object.
	 */
	svDealerOrderAddress mCurrentActivity;
	/**
	 * Handler and dialog of the startup lock, kept so onDestroy can cancel the delayed callbacks
	 * and dismiss the dialog.
	 */
	Handler mLockHandler;
	ProgressDialog mLockDialog;
	/**
	 * The Handler and Messenger are created before the GPS checks, so sendhandlerMessage works
	 * even when setup stops early. If GPS or network location is off, the method returns after the
	 * dialog, so gTargetView stays unset and the lock never starts.
	 */
	@Override
	@SuppressWarnings("boxing")

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gStringValues= new ArrayList<>();
		gHeaderValues= new ArrayList<>();
		setContentView(R.layout.sv_layout_dealerselecttype);
		mCurrentActivity=this;

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		if (!getGPSEnabled()) {
			svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
			return;
		}
		if (!getNWGPSEnabled()) {
			svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);

			return;
		}
		// Wi-Fi is switched on here because autocheck later refuses to continue when Wi-Fi is off.
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}


		// A fresh launch reads the extra from the Intent; a recreated activity restores the value
		// written in onSaveInstanceState.
		if (savedInstanceState == null) {

			Bundle extras = getIntent().getExtras();
			gTargetView = extras.getString("TargetView");

		} else {
			gTargetView =(String) savedInstanceState.getString("TargetView");

		}


		// Refreshes and shows the location once now; showLock refreshes again after 4 seconds.
		refreshGPS();

		displayGPSParams();

		// region PJPVALUES

		Spinner spin = (Spinner) findViewById(R.id.spin_pjpvalues);
		String[] values = new String[]{ "" };
		List<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(values));

		// the spinner starts with an empty list
		List<String> pjplist = new ArrayList<>();
		// The PJP spinner starts empty and is filled one entry at a time by message 5.
		ArrayAdapter<String> pjpadapter = new ArrayAdapter<>(this,R.layout.sv_layout_attendance_report_listview_row,pjplist);
		spin.setAdapter(pjpadapter);

		// endregion PJPVALUES


		((Button) findViewById(R.id.btn_next_step)).setText("Next");
		// Department 2 hides the PJP and distributor buttons. The employee type string then picks
		// the distributor button label, and ZSM or RSM also hides the second command row.
		// Comparisons ignore case, so "tl" and "TL" match the same.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		int department =  prefs.getInt("department", 0);

		String typeemp = prefs.getString("type", "error");


		if (department==2)
		{
			((Button) findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
		}
		if ((typeemp.compareToIgnoreCase("TL")==0)||(typeemp.compareToIgnoreCase("FFH")==0))
		{
			((Button) findViewById(R.id.btn_select_dist)).setText("Select via Dealer List");
		}


		if ((typeemp.compareToIgnoreCase("ZSM")==0)||(typeemp.compareToIgnoreCase("RSM")==0))
		{
			((Button) findViewById(R.id.btn_select_dist)).setText("Select via Branch");
			findViewById(R.id.tableRowCommands2).setVisibility(View.GONE);
		}


		// Both spinners start empty. Distributor entries arrive through message 30 and micro
		// distributor entries through message 31.
		Spinner spinmarkdist = (Spinner) findViewById(R.id.spin_mark_distributor);
		Spinner spinmarkdist1 = (Spinner) findViewById(R.id.spin_mark_mdistributor);
		
		List<String> list1 = new ArrayList<>();
		List<String> list2 = new ArrayList<>();

		mDistAdapter = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row,list1);

		mMDistAdapter = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row,list2);

		spinmarkdist.setAdapter(mDistAdapter);
		spinmarkdist1.setAdapter(mMDistAdapter);

		((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_select_Outlet)).setVisibility(View.GONE);
	
		if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {

			((Button) findViewById(R.id.btn_select_pjp)).setText("GEOTAG Data");
		} else {
			((Button) findViewById(R.id.btn_select_pjp)).setText("Capture Data");
		}
	
		// Selecting a distributor reloads the micro distributor list for it.
		spinmarkdist.setOnItemSelectedListener(new svDistSelector());

		showLock();

	}

	/**
	 * Shows a non-cancelable progress dialog while the location settles. Both Runnables are posted
	 * on the same main-thread Handler: GPS is refreshed at 4 s and autocheck runs at 10 s, then
	 * the dialog is dismissed. If autocheck passes, the next step starts with no tap from the
	 * user.
	 */
	public void showLock()
	{

		final ProgressDialog ringProgressDialog = new ProgressDialog(mCurrentActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Fetching Location");
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.show();
		mLockDialog = ringProgressDialog;


		mLockHandler = new Handler();
		Handler handler = mLockHandler;
		handler.postDelayed(new Runnable() {
			public void run()
			{
				refreshGPS();
			}
		}, 4000);

		handler = mLockHandler;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				autocheck();
				ringProgressDialog.dismiss();

			}
		}, 10000);

	}


	
	/**
	 * Runs each check in turn and stops at the first failure, showing its message through code
	 * 9999. The order is: mock settings, GPS, network location, combined location mode, Wi-Fi,
	 * accuracy, then the stored coordinates. On success the fix is copied into the "va" keys and
	 * startNext runs.
	 */
	public void autocheck()
	{

		if (svUtils.isMockSettingsON(mCurrentActivity)) {

			sendhandlerMessage(9999,
					"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");

			return;

		}


		if (!getOnlyGPSEnabled()) {
			sendhandlerMessage(9999,
					"Your GPS is OFF.Please switch on GPS.");
			return;
		}

		if (!getNWGPSEnabled()) {
			sendhandlerMessage(9999,
					 "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;

		}

		if (!getGPSEnabled()) {

			sendhandlerMessage(9999,
					"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;

		}

		WifiManager wifi = (WifiManager) mCurrentActivity.getSystemService(Context.WIFI_SERVICE);
		if (wifi.isWifiEnabled()) {
	
			SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

			svGPSData gpsdata = new svGPSData();
			getGPSLocation(gpsdata);
			// An accuracy of 0 is treated as no fix. The limit is 750 normally and 3000 when the
			// offlinemode preference is "yes". For example, 800 fails online but passes offline.
			double dacc = gpsdata.getAccuracy();

			String offlinemode1 = prefs.getString("offlinemode", "");
			if (offlinemode1.compareToIgnoreCase("yes") != 0) {
				if ((dacc ==0)||(dacc > 750)) {
					sendhandlerMessage(
							9999,
							"GPS Accuracy should be below 750.Keep Wifi ON to improve or wait for signal." );
	
					return;
				}
			}

			else
			{
				if ((dacc==0)||(dacc > 3000)) {
					sendhandlerMessage(
							9999,
							"GPS Accuracy should be below 3000.Keep Wifi ON to improove or wait for signal." );
		
					return;
				}
			}

			String latitude = "0.0";
			String longitude="0.0";
			String Locaccuracy ="0";
			String Compaddress="";

			// Reads the lowercase latitude, longitude, accuracy and completeaddress keys, not the
			// capitalised keys that startNext writes.
			if (prefs != null) {

				latitude = prefs.getString("latitude", "0.0");
				longitude = prefs.getString("longitude", "0.0");
				Locaccuracy = prefs.getString("accuracy", "0");
				Compaddress=prefs.getString("completeaddress", "0");

			}

				// A coordinate string of exactly "0.0", which is also the default when the key is
				// missing, means no fix has been stored.
				if ((latitude.compareToIgnoreCase("0.0") == 0)
						|| (longitude.compareToIgnoreCase("0.0") == 0)) {
					sendhandlerMessage(
							9999,
							"Latitude/Longitude 0,GPS Not Set. Go back and try again.");
	
					return;
				}
				
	
				if ((latitude.length() < 2) || (longitude.length() < 2)) {
	
					sendhandlerMessage(
							9999,
							"Latitude/Longitude less than 2 digits,GPS Not Set. Go back and try again.");
	
					return;
	
				}
	
	
				// Only an accuracy string of exactly "0.0" is rejected here; the numeric limit was
				// already applied above.
				if (Locaccuracy.compareToIgnoreCase("0.0")==0)  {
	
					sendhandlerMessage(
							9999,
							"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal." );
	
					return;
				}
	
				
				// commit is synchronous, so the "va" values are in place before startNext reads
				// preferences.
				SharedPreferences.Editor prefseditor = prefs.edit();				
				prefseditor.putString("valatitude", latitude);
				prefseditor.putString("valongitude", longitude);
				prefseditor.putString("vaaccuracy", Locaccuracy);
				prefseditor.putString("vacompleteaddress", Compaddress);
				prefseditor.commit();
	
				startNext();
			}

		else {
			sendhandlerMessage(9999, "Your WIFI is OFF.");
		}

	}

	@Override
	@SuppressWarnings("boxing")
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the target view so onCreate can restore it when the activity is recreated.
		savedInstanceState.putString("TargetView", gTargetView);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Click handler shared by the screen's buttons and dispatched by view id. Taps less than 1000
	 * ms after the last accepted one are ignored, using mLastClickTime.
	 */
	public void OnMarkStoreOptions(View v) {

		super.onAttachedToWindow();

		int viewId = v.getId();

		// ignore repeated taps within one second
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (viewId) {
			case R.id.btn_select_pjp:

				selectviaPJP();
				break;

			// The distributor, outlet and next-step buttons all run the same validation path as
			// the timed lock.
			case R.id.btn_select_dist:

				autocheck();
				break;

			case R.id.btn_select_Outlet:

				autocheck();

				break;


			case R.id.btn_next_step:
				autocheck();

				break;

			// There is no break, so control falls into default, which does nothing more.
			case R.id.btn_refresh:
				refreshGPS();

			default:
				break;
		}
	}

	/**
	 * Stores a fresh fix under the capitalised Latitude, Longitude and Accuracy keys and clears
	 * the follow-up flag. The Intent is assigned for no target view, so no activity is started.
	 */
	void startNext() {

		svGPSData gpsdata = new svGPSData();
		getGPSLocation(gpsdata);

		SharedPreferences prefs = getSharedPreferences(
				"com.lordalix.symphony.app", MODE_PRIVATE);

		String empcode = prefs.getString("code", "error");

		SharedPreferences.Editor prefseditor = prefs.edit();
		prefseditor.putString("Latitude", "" + gpsdata.getLatitude());
		prefseditor.putString("Longitude", "" + gpsdata.getLongitude());
		prefseditor.putString("Accuracy", "" + gpsdata.getAccuracy());
		prefseditor.putString("isfollowupsite", "no");

		prefseditor.commit();

		Intent intent = null;
		if (gTargetView.compareToIgnoreCase("VAJRA") == 0) {
			
		}
	
		// No target view names a screen yet, and starting a null Intent would crash.
		if (intent != null)
			startActivity(intent);
	}

	
	/**
	 * Runs the PJP action on a background thread because it may contact the server. The accuracy
	 * limit here is always 750, with no offline relaxation.
	 */
	@SuppressWarnings("boxing")
	void selectviaPJP() {

		Thread processthread = new Thread(new Runnable() {
			@Override
			public void run() {


				if (svUtils.isMockSettingsON(mCurrentActivity)) {

					sendhandlerMessage(9999,
							"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");

					return;

				}

				if (!getNWGPSEnabled()) {
					sendhandlerMessage(
							9999,
							"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
					return;

				}

				svGPSData gpsdata = new svGPSData();
				getGPSLocation(gpsdata);
				double dacc = gpsdata.getAccuracy();

				if ((dacc==0)||(dacc > 750)) {
					sendhandlerMessage(
							9999,
							"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");
	
					return;
				}

				String empcode;
				String empname;
				String apm;
				String type;
				String outletcode;

				String latitude = "0.0";
				String longitude = "0.0";
				String locationaccuracy = "0";
				String variables = "0";

				SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

				if (prefs != null) {

					empcode = prefs.getString("code", "error");
					empname = prefs.getString("name", "error");
					apm = prefs.getString("apm", "error");
					type = prefs.getString("internaltype", "error");
					outletcode = prefs.getString("outletcode", "error");


					latitude = prefs.getString("Latitude", "0.0");
					longitude = prefs.getString("Longitude", "0.0");
					locationaccuracy = prefs.getString("Accuracy", "0");
					variables = prefs.getString("option3select", "");
				}


				// option3select is split on newlines and its first line is used as the dealer
				// code. An empty value still gives one empty part, so parts[0] exists.
				String[] parts = variables.split("\n");

				// GEOTAG builds parallel header and data lists: latitude and longitude from the
				// new fix, accuracy from the stored preference, active "no" and the tagging date.
				// They are sent as an update to the row matching the dealer code.
				if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
					List<Object> gStringHeader = new ArrayList<>();
					List<Object> gStringData = new ArrayList<>();
					List<Object> gStringHeaderIgnore = new ArrayList<>();
					gStringHeader.add("lat");
					gStringData.add("" + gpsdata.getLatitude());
					gStringHeader.add("lon");
					gStringData.add("" + gpsdata.getLongitude());
					gStringHeader.add("accuracy");
					gStringData.add(locationaccuracy);
					gStringHeader.add("active");
					gStringData.add("no");


					gStringHeader.add("taggingdate");
					gStringData.add(svUtilities.getCompleteDate());


					svGoogleTokenServer googleserver = new svGoogleTokenServer(
							mCurrentActivity, mMessenger);

					String URLString = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_DEALERS/3/private/full";

					// Any return value other than 1 is reported as a failed update.
					if (googleserver.updateDataOnServer(URLString, "dealercode=" + parts[0], gStringHeader, gStringData, gStringHeaderIgnore) != 1) {
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						return;
					}
					sendhandlerMessage(2, "New Data Added.Please press back before adding new." );
					sendhandlerMessage(9999, "New Data Added" );

				} else
				{

					// Any other target view goes to startNext from this background thread.
					startNext();

				}

			}
		});
		processthread.start();

	}

		/**
		 * Saves the current fix and the address shown on screen into preferences. The Intent stays
		 * null, so the guarded block that would open the outlet master is skipped.
		 */
		@SuppressWarnings("boxing")
	void showMarkStore(String Name) {

		
		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear();

		svGPSData gpsdata = new svGPSData();
		getGPSLocation(gpsdata);

		TextView txt = (TextView) findViewById(R.id.txt_mark_address);
		String param_address = txt.getText().toString();

		SharedPreferences prefs = getSharedPreferences(
				"com.lordalix.symphony.app", MODE_PRIVATE);
		SharedPreferences.Editor prefseditor = prefs.edit();
		prefseditor.putString("Latitude", "" + gpsdata.getLatitude());
		prefseditor.putString("Longitude", "" + gpsdata.getLongitude());
		prefseditor.putString("Accuracy", "" + gpsdata.getAccuracy());
		prefseditor.putString(this.getString(R.string.address),param_address);	
		

		String empcode = prefs.getString("code", "error");
		
		
		prefseditor.commit();

		String typeemp = prefs.getString("internaltype", "error");
		if ((typeemp.compareToIgnoreCase("zsm") == 0)
				|| (typeemp.compareToIgnoreCase("rsm") == 0)
						|| (typeemp.compareToIgnoreCase("tl") == 0) || (typeemp.compareToIgnoreCase("ffh") == 0)) {

		}

		Intent intent = null;
		if (intent != null) {
			intent.putExtra("Book", "outletmaster");

			startActivity(intent);
		}

	}

	/**
	 * Two-step outlet flow driven by the outlet button's caption. "I Know the Outlet Code "
	 * (including its trailing space) sends message 3, which shows the entry rows and renames the
	 * button. "Get Outlet Details" then looks the code up and stores the result.
	 */
	@SuppressWarnings("boxing")
	void getoutletSelection()
	{
	
		if (svUtils.isMockSettingsON(mCurrentActivity)) {

			sendhandlerMessage(17,
					"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");

			return;

		}
	
		if (!getNWGPSEnabled()) {
			sendhandlerMessage(17,
					"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;

		}
	
		svGPSData gpsdata = new svGPSData();

		getGPSLocation(gpsdata);

		Button btn = (Button) findViewById(R.id.btn_select_Outlet);


		String outletcaption = btn.getText().toString();

		if (outletcaption
				.compareToIgnoreCase("I Know the Outlet Code ") == 0) {
			
			sendhandlerMessage(3, "");
		}

		else if (outletcaption
				.compareToIgnoreCase("Get Outlet Details") == 0) {

			String URLString = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_OUTLETS/1/private/full";

			EditText dvn = (EditText) findViewById(R.id.txt_outletcode);
			String outletcode = dvn.getText().toString();

			// Codes under 3 characters are rejected.
			if (outletcode.length()<3) {

				sendhandlerMessage(1, "Enter Outlet Code" );
				return;

			}


			svGoogleTokenServer googleserver = new svGoogleTokenServer(
					mCurrentActivity, mMessenger);

			sendhandlerMessage(1, "Fetching data.. " );

			int gStringValuesRowCount;

			// Text codes are quoted and passed through svUtils.quoteValue. Codes of digits only
			// are sent bare, so "1234" becomes outletcode=1234.
			String SQString = "outletcode=\"" + svUtils.quoteValue(outletcode) + "\"";

			// numeric outlet codes are queried without quotes
			if (outletcode.matches("[0-9]+")) {
				SQString = "outletcode=" + outletcode;
			}


			gStringValuesRowCount=googleserver.getDatafromServer(URLString, SQString, gHeaderValues, gStringValues, "", false);


			// The code reads 1 as rows returned and 2 as no matching rows; any other value is a
			// failure.
			switch (gStringValuesRowCount)
			{
			case 1:
				break;

			case 2:
				sendhandlerMessage(1, "No Dealers Found" );
				return;

			default:
				sendhandlerMessage(1, "Unable to get data." );
				return;

			}


			String param_new_distributor="",param_new_microdistributor="";
			// The distributor spinners are read only when isTYPEISA is false. For that type they
			// are left empty strings.
			if (!svServerPaths.isTYPEISA(mCurrentActivity)) {
				Spinner spindist = (Spinner) findViewById(R.id.spin_mark_distributor);
				param_new_distributor = spindist.getSelectedItem().toString();

				Spinner spinmdist = (Spinner) findViewById(R.id.spin_mark_mdistributor);
				param_new_microdistributor = spinmdist.getSelectedItem().toString();
			}
			SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
			SharedPreferences.Editor prefseditor = prefs.edit();

			// The first two cells of the first row are stored as the outlet code and name.
			prefseditor.putString("dooutletcode", gStringValues.get(0));
			prefseditor.putString("dooutletname",  gStringValues.get(1));
			prefseditor.putString("dodistributor",  param_new_distributor);
			prefseditor.putString("domicrodistributor",  param_new_microdistributor);
			prefseditor.putString("Latitude", "" + gpsdata.getLatitude());
			prefseditor.putString("Longitude", "" + gpsdata.getLongitude());
			prefseditor.putString("Accuracy", "" + gpsdata.getAccuracy());

			prefseditor.commit();


			SharedPreferences prefs1 = mCurrentActivity.getSharedPreferences(
					"com.lordalix.symphony.app", MODE_PRIVATE);

			int department = prefs1.getInt("department", 0);

			// Department 2 goes to training visits; every other department goes to last visits.
			// Both receive the fetched outlet code.
			if (department==2)
			{
				showTrainingVisits(gStringValues.get(0));

			}
			else
			{
				showLastVisits(gStringValues.get(0));
			}

		}
	}	
	
	/**
	 * Builds the main-thread Handler that applies background results to the views. msg.arg1
	 * selects the action and the Bundle's "message" string is the payload. Unknown codes are
	 * ignored.
	 */
	private void createMessageHandler() {

		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String mystring;

				Spinner spinDist;
				Bundle data = msg.getData();
				int msgid;

				msgid = msg.arg1;


				switch (msgid) {
				case 1:
					
					sendStatusMessage(data.getString("message"));

					break;

				case 2:
					
					try {
						mystring = data.getString("message");
						svUtils.dialogBoxNormal(mCurrentActivity,data.getString("message"));

					} catch (Exception e) {
					}

					break;
				
				case 3:

					((Button) findViewById(R.id.btn_select_Outlet))
							.setText("Get Outlet Details");
					((TableRow) findViewById(R.id.textViewOutletCode))
							.setVisibility(View.VISIBLE);
					((TableRow) findViewById(R.id.textViewOutletName1))
							.setVisibility(View.VISIBLE);
					((TableRow) findViewById(R.id.rowDistributor))
							.setVisibility(View.VISIBLE);
					((TableRow) findViewById(R.id.tableRowMDistributor))
							.setVisibility(View.VISIBLE);
					
					
					break;
				// Appends one PJP entry to the adapter currently attached to the PJP spinner.
				case 5:

					spinDist = (Spinner) findViewById(R.id.spin_pjpvalues);

					ArrayAdapter<String> pjpvalues = (ArrayAdapter<String>) spinDist
							.getAdapter();
					pjpvalues
							.add(data
									.getString("message"));
					break;

				case 6:
					
					((Button) findViewById(R.id.btn_select_pjp)).setText("Next Step");
					break;
				
				
				case 7:
					((Button) findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
					
					break;

								
				// Appends one distributor entry. The catch retries the same add once.
				case 30:

					spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);

					try {
						((ArrayAdapter<String>) spinDist.getAdapter()).add(data.getString("message"));
					}

					catch (Exception e) {

						((ArrayAdapter<String>) spinDist.getAdapter()).add(data.getString("message"));
					}
					break;

				// Appends to whatever adapter the micro spinner has now, which after message 33 is
				// the replacement adapter.
				case 31:

					Spinner spinMDist;

					spinMDist = (Spinner) findViewById(R.id.spin_mark_mdistributor);

					((ArrayAdapter<String>) spinMDist.getAdapter()).add(data.getString("message"));

					break;


				// Replaces the micro distributor adapter with an empty one, so entries from the
				// previous distributor do not remain.
				case 33:
					
					// reset the micro distributor spinner with an empty list
					try {
						List<String> mdistlist = new ArrayList<>();
						
						
						spinMDist = (Spinner) findViewById(R.id.spin_mark_mdistributor);

						List<String> listdist = new ArrayList<>();
						listdist.addAll(mdistlist);

						ArrayAdapter<String> dataAdapterdist = new ArrayAdapter<>(
								mCurrentActivity,
								R.layout.sv_layout_attendance_report_listview_row, listdist);
						spinMDist.setAdapter(dataAdapterdist);
					} catch (Exception e) {
						System.out.println("on query submit: ");

					}

					break;

				
				// Shows the message as a dialog; the same path is used for every validation
				// failure above.
				case 9999:
					try {
						mystring = data.getString("message");
						svUtils.dialogBoxNormal(mCurrentActivity,mystring);
					} catch (Exception e) {
					}
					break;


				default:

					break;

				}

			}
		};
	}

	/**
	 * Cancels the pending refresh and autocheck callbacks so they cannot run after the activity is
	 * gone. Also dismisses a showing lock dialog, since a dialog left open would leak its window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mLockHandler != null)
			mLockHandler.removeCallbacksAndMessages(null);
		if (mLockDialog != null && mLockDialog.isShowing())
			mLockDialog.dismiss();

		mMessenger = null;
	}

	/**
	 * Background load of the distributor list. For the isTYPEISA type it goes straight to outlet
	 * selection. Otherwise it queries active distributors for this employee and sends each entry
	 * as message 30, then continues to outlet selection.
	 */
	private void InitializeDistList(final String dist) {

		Thread processthread = new Thread(new Runnable() {
			@SuppressWarnings("boxing")
			@Override
			public void run() {

				String param_dataUrl = "";
				String param_sqString = "", param_distributor = "";


				if (svServerPaths.isTYPEISA(mCurrentActivity)) {

					getoutletSelection();
					return;

				}


				String param_empcode="",ptype="";

				SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);

				if (prefs != null) {

					param_empcode = prefs.getString("code", "error");
					param_distributor = prefs.getString("name", "error");
					ptype=prefs.getString("type", "error");
					
					
				}


				gHeaderValues.clear();
				
				gStringValues.clear();


				svGoogleTokenServer myGoogleToken=new svGoogleTokenServer(mCurrentActivity,mMessenger);

				String URLString;
				

				URLString = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_DISTRIBUTORS/1/private/full";
			
				// The column name comes from the employee type. For type "TL" and code "E12" the
				// query is tlid=E12 and active="yes", cached as allDistrE12.bin.
				param_sqString=ptype.toLowerCase()+"id=" + param_empcode+ " and active=\"yes\"";

			
				param_dataUrl = "allDistr" + param_empcode +  ".bin";
				
				int gStringValuesRowCount = myGoogleToken.getDatafromServer(URLString, param_sqString, gHeaderValues, gStringValues, param_dataUrl,false);


				switch (gStringValuesRowCount)

				{

					case 1:
						break;

					default:
						sendhandlerMessage(1, "Unable to get data." );
						return;

				}


				List<String> listdist = new ArrayList<>();
				
				int param_distributor_code_count = 0;
				int gHeaderValues_count = 0;				
				int gStringValues_index = 0;

									
				int columncount_100 = 1;

				String newdistributor;

				gHeaderValues_count = gHeaderValues.size();
				gStringValues_index = 0;

				// The row count is the number of cells divided by the number of columns. For
				// example, 12 cells with 4 headers gives 3 rows, starting at indexes 0, 4 and 8.
				param_distributor_code_count =gStringValues.size()/ gHeaderValues_count;

							
				gStringValues_index = 0;
				for (int rowcount = 0; rowcount < param_distributor_code_count; rowcount++) {
					// Each entry is column 1, column 0 and column 2 joined by "--".
					// InitializeMDistList later splits the selected entry on the same separator.
					newdistributor = gStringValues.get(gStringValues_index+1) + "--" + gStringValues.get(gStringValues_index)+"--" + gStringValues.get(gStringValues_index+2);

					boolean ListPjp = false;

					// skip a row identical to the previously added one
					if (columncount_100 > 1) {
												
						if (listdist.get(columncount_100-2).toString().compareToIgnoreCase(newdistributor)==0) {ListPjp=false;

						}						
						else
						{
							ListPjp=true;
							columncount_100++;
						}

					} else {
						ListPjp=true;
						columncount_100 = columncount_100 + 1;
					}

					if (ListPjp)	
						listdist.add(newdistributor);

					
					gStringValues_index = gStringValues_index + gHeaderValues_count;

				}

				
				Collections.sort(listdist);
				for (int index = 0; index < listdist.size(); index++) {

					sendhandlerMessage(30, listdist.get(index).toString() );
				}

				
				sendhandlerMessage(1, "Distributors retrieved." );

				getoutletSelection();

			}

		});

		processthread.start();
	}
	
	/**
	 * Reloads the micro distributor spinner for the selected distributor on a background thread.
	 * It first resets the spinner with message 33, then reads the selection and decides from its
	 * third field whether to query.
	 */
	private void InitializeMDistList(final String distributor) {
		
		Thread processthread = new Thread(new Runnable() {
			@SuppressWarnings("boxing")
			@Override
			public void run() {

				String param_distributor = "", param_empcode = "";
				
				SharedPreferences prefs = getSharedPreferences(
					"com.lordalix.symphony.app", MODE_PRIVATE);

			if (prefs != null) {

				param_empcode = prefs.getString("code", "error");
				param_distributor = prefs.getString("name", "error");				
				
			}
			

			sendhandlerMessage(33, "");
		
			gHeaderValues.clear();
			
			gStringValues.clear();

				
			String new_distributor="";

			Spinner spinDist = (Spinner) findViewById(R.id.spin_mark_distributor);

			new_distributor = spinDist.getSelectedItem().toString();	

			String param_new_distributor="",param_new_distributor_ismicro=""	;
			
			// selected item is "name--code--micro flag"
			String[] tempDistArray = new_distributor.split("--", -1);
			if (tempDistArray.length>0)
            {
        		param_new_distributor = tempDistArray[1];
        		param_new_distributor_ismicro = tempDistArray[2];
    			
            }
			
			svGoogleTokenServer googleserver = new svGoogleTokenServer(
					mCurrentActivity, mMessenger);

			String URLString="", SQString = "", Filename = "";
			

			String typeemp = prefs.getString("type", "error");
			
		// For code D01, type TL and employee E12, the query is distributor=D01 and tlid=E12 and
		// active="yes", cached as allmicrodE12D01.bin.
		SQString = "distributor=" + param_new_distributor + " and "
				+ typeemp.toLowerCase() + "id=" + param_empcode + " and active=\"yes\"";

		Filename = "allmicrod" + param_empcode + param_new_distributor + ".bin";


			URLString = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID_MICRODISTRIBUTORS/1/private/full";
			
			// A flag other than yes or hybrid skips the request. The spinner then gets only "No
			// Micro Distributor".
			if ((param_new_distributor_ismicro.compareToIgnoreCase("yes")!=0)&&(param_new_distributor_ismicro.compareToIgnoreCase("hybrid")!=0))
			{
				sendhandlerMessage(31, "No Micro Distributor" );

				sendhandlerMessage(1, "Micro Distributor list retrieved successfully." );
				return;
				
			}

			int gStringValuesRowCount = googleserver.getDatafromServer(
					URLString, SQString, gHeaderValues, gStringValues, Filename,
					false);
			

			switch (gStringValuesRowCount)

			{				
			case 1:
				break;
			case 2:
				sendhandlerMessage(31, "No Micro Distributor" );

				sendhandlerMessage(1, "Micro Distributor list retrieved successfully." );
				return;

			default:
				sendhandlerMessage(1, "Unable to get data." );

				return;

			}


			List<String> listdist = new ArrayList<>();

			int param_new_distributor_count = 0;
			int gHeaderValues_count = 0;
			
			int gStringValues_index = 0;

			String newdistributor;
			
			gHeaderValues_count = gHeaderValues.size();

			param_new_distributor_count = gStringValues.size()
					/ gHeaderValues_count;


			gStringValues_index = 0;
			for (int rowcount = 0; rowcount < param_new_distributor_count; rowcount++)
			
			{
				// Micro entries are column 1 and column 0 joined by "--". No rows are dropped, so
				// the loop below sends exactly listdist.size() entries.
				newdistributor = gStringValues.get(gStringValues_index + 1)
						+ "--" + gStringValues.get(gStringValues_index);								
			
				listdist.add(newdistributor);
				
				gStringValues_index = gStringValues_index + gHeaderValues_count;

			}
			// For hybrid distributors, "No Micro Distributor" is sent before the sorted list, so
			// it becomes the first option.
			if ((param_new_distributor_ismicro.compareToIgnoreCase("hybrid")==0))
			{
				sendhandlerMessage(31, "No Micro Distributor" );

			}
			Collections.sort(listdist);
			
			for (int index = 0; index < param_new_distributor_count; index++) {

					sendhandlerMessage(31, listdist.get(index).toString() );
			}
			

			sendhandlerMessage(1, "Micro Distributor retrieved ." );
			sendhandlerMessage(2, "Please ensure correct Distributor and Miro Distributor." );

				return;						

			}

	});

	processthread.start();
	
	}
	


	/**
	 * Called from getoutletSelection with the fetched outlet code when the department is not 2.
	 * Its body is empty.
	 */
	@SuppressWarnings("unused")
	void showLastVisits(String outletcode)
	{

	}


	void showTrainingVisits(String outletcode)
	{

	}


/**
 * Inner listener for the distributor spinner. Each selection, including the one the spinner makes
 * when its first item appears, starts InitializeMDistList. The argument is not used; the selection
 * is read from the spinner itself.
 */
public class svDistSelector implements AdapterView.OnItemSelectedListener {
@Override
public void onItemSelected(AdapterView<?> parent, View view, int pos,
		long id) {
	
	InitializeMDistList("");
	
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {

}
}

}
