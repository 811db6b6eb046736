/*
 * Collects a walk-in check-in (mobile, customer name and type) and uploads it as one row to the
 * walk-in punch endpoint. The Upload button passes the 2-second debounce in onStockMainClick, then
 * startDataupdate validates the inputs with autoCheck, saves them to the shared preferences file
 * and calls showNext. showNext reads them back on a worker thread with the logged-in outlet's
 * details and posts them through svGoogleTokenServer. Results from the worker reach the UI only as
 * codes sent with sendhandlerMessage to the Handler built in createMessageHandler. The uploaded
 * customernumber and date fields are what svCustomerInfo later queries to confirm a walk-in from
 * the same day.
 */
package com.lordalix.symphony.salesui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckins extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	svCheckins gUpdateActivity;
	final int eSENDOTP = 3000;

	String mOfficererNo = null;


	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Handler must exist before the Messenger wraps it; showNext later gives this
		// Messenger to svGoogleTokenServer.
		createMessageHandler();
		mMessenger  = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;


		SharedPreferences sharedpreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		if(sharedpreferences!=null)
		{
			String stype = sharedpreferences.getString("type", "error");
			String suserid = sharedpreferences.getString("code", "error");
		}
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Checkins Info");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
		((Button)findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);

		// startDataupdate reads these rows by the ids 101, 103 and 105 and casts them as EditText,
		// EditText and Spinner, in the order they are added here, so a change in row order must be
		// mirrored there.
		addInputRow("EditNH", "Mobile", svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Customer Name", svActionBarMenuActivity.svFieldType.NAMEONLY);
		addInputRow("ComboR","Type",R.array.genderfamilytype,"Type");


	}

	private void autofill() {
	}


	private void startDataupdate() {
		SharedPreferences sharedpreferences;
		SharedPreferences.Editor editor;

		sharedpreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		editor = sharedpreferences.edit();

		// A non-empty result from autoCheck is treated as an error message: it is shown through
		// code 9999, and nothing is saved or uploaded.
		String sval =  autoCheck();
		if(sval.length()>0)
		{
			sendhandlerMessage(9999, sval);

		}
		else {


			String scustomermobile = ((EditText) findViewById(101)).getText().toString();
			String sname = ((EditText) findViewById(103)).getText().toString();
			Spinner spn = ((Spinner)findViewById(105));
			String stype = spn.getSelectedItem().toString();



			// The values go through the preferences file because showNext's worker thread reads
			// them back under these keys; svCustomerInfo uses the same mobile and name keys.
			editor.putString("scustomermoble", scustomermobile);
			editor.putString("scustomername", sname);
			editor.putString("scustomertype", stype);

			// commit writes synchronously, so the values are stored before showNext's thread reads
			// them.
			editor.commit();
			showNext();
		}

	}


	protected void showNext() {

		// The dialog is shown on the UI thread and dismissed by the worker on both the success
		// path and the exception path.
		final ProgressDialog progressDialogs = new ProgressDialog(gUpdateActivity);
		progressDialogs.setIndeterminate(true);
		progressDialogs.setMessage("Updating....");
		progressDialogs.show();

		// Upload the walk-in record on a background thread
		new Thread(new Runnable() {
			public void run() {


				try {

					String stype, sloginid, sname, suin;
					int itl;
					SharedPreferences sharedpreferences = getSharedPreferences("com.lordalix.symphony.app", 0);

					if (sharedpreferences != null) {
						stype = sharedpreferences.getString("code", "error");
						suin = sharedpreferences.getString("outletname", "error");
						sloginid = sharedpreferences.getString("outletcode", "error");
						itl = sharedpreferences.getInt("sssid", -1);
						sname = sharedpreferences.getString("name", "error");
					} else {
						stype = null;
						sname = "";
						suin = null;
						sloginid = null;
						itl = -1;
					}


					List<String> slist = null;
					List<String> slistheader = new ArrayList<String>();

					// The walk-in id wraps the user's code and the current date-time in "A"
					// markers; for example, code C7 gives "AC7", then the timestamp, then "A". The
					// id is echoed in the success message.
					String suiwalkinid = "A" + stype + svUtilities.getCompleteDateTime() + "A";
					slist = new ArrayList<String>();
					// slist and slistheader are parallel lists: each header must sit at the same
					// index as its value, even where header and value lines are interleaved, so
					// all 20 columns stay aligned.
					slist.add(suiwalkinid);
					slistheader.add("walkinid");

					slistheader.add("date");
					slist.add(svUtilities.getCompleteDateHypeIndia());
					slist.add(sharedpreferences.getString("scustomername", "error"));
					slistheader.add("customername");
					slist.add(sharedpreferences.getString("scustomermoble", "error"));
					slistheader.add("customernumber");
					slistheader.add("time");
					slist.add(svUtilities.getFormattedTime());
					sendhandlerMessage(1, "Extracting data....");

					// Region through Supervisior, and the two dealer fields below, are sent as
					// empty strings.
					slistheader.add("Region");
					slist.add("");


					slistheader.add("State");
					slist.add("");

					slistheader.add("City");
					slist.add("");

					slistheader.add("RSM");
					slist.add("");

					slistheader.add("ASM");
					slist.add("");

					slistheader.add("Supervisior");
					slist.add("");
					slistheader.add("name");
					slist.add(sname);
					slistheader.add("outletcode");
					slist.add(sloginid);
					slistheader.add("outletname");
					slist.add(suin);


					slistheader.add("Dealer Mobile");
					slist.add("");

					slistheader.add("Dealer Address");
					slist.add("");

					// "uin" carries the "code" preference and "tl" carries the int "sssid" as
					// text, which is -1 when the key is absent.
					slistheader.add("uin");
					slist.add(stype);
					slistheader.add("tl");
					slist.add(itl + "");
					slist.add(sharedpreferences.getString("scustomertype","error"));
					slistheader.add("customertype");
					slist.add("0");
					slistheader.add("modifiedtime");


					svGoogleTokenServer googleserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);

					// addToServer returning 1 counts as success; any other value is reported as a
					// failure.
					int iscust = googleserver.addToServer(svServerPaths.APP_WALKIN_PUNCH_URL, "", slistheader, slist);


					if (iscust == 1) {

						// Only a successful upload clears the stored data through
						// svUtils.clearAllData, and only then does code 9996 show the walk-in id.
						svUtils.clearAllData(gUpdateActivity);
						sendhandlerMessage(9996, "Walkin Uploaded ID = " + suiwalkinid);
					} else
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");

					gIsAdding = false;


					progressDialogs.dismiss();
				} catch (Exception e) {
					// Any exception is shown together with its message, and the dialog is still
					// dismissed so the screen is not left blocked.
					sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
					progressDialogs.dismiss();
				}
			}

		}).start();


	}

	protected void showBack() {
		finish();
	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}



	private void createMessageHandler() {
		// Create the Handler object (on the main thread by default)
		gMessageHandler = new Handler() {
			// Define how to handle any incoming messages here
			@Override
			public void handleMessage(Message message) {
				Bundle b = message.getData();

				// The cases match the codes this class passes to sendhandlerMessage: 1 updates the
				// status text, 9999 shows a plain dialog, and 9996 shows the success dialog; any
				// other code is ignored.
				switch (message.arg1) {


					case 1:
						String sstatus = b.getString("message");
						sendStatusMessage(sstatus);
						break;
					case 9999:
						sstatus = b.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, sstatus);
						break;
					case 9996:
						sstatus = b.getString("message");


						dialogBoxCallStandard(gUpdateActivity, sstatus);
						break;

				}
			}

		};
	}


	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		// Do something in response to button
		int i = v.getId();

		// A click counts only if 2000 ms have passed since the last accepted click; for example,
		// clicks at 10,000, 11,500 and 12,100 ms give accept, ignore (1,500 ms gap), accept.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();


		switch (i) {
			case R.id.btn_stock_update:
				startDataupdate();
				break;
			case R.id.btn_back:
				showBack();
				break;

		}


	}


	@Override
	protected void finshedJob() {
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}
