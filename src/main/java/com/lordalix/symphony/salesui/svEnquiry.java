/*
 * Collects an enquiry (lead) form and uploads it as one row of paired header names and values.
 * onCreate builds seven input rows. An Upload click passes the two-second guard in
 * onStockMainClick and reaches startDataupdate, which validates the fields with autoCheck, copies
 * each one into the app's shared preferences file and then calls showNext. showNext reads those
 * entries back on a worker thread, adds the stored salesperson and outlet details, and posts the
 * row to the enquiry URL. Progress, success and errors come back as numbered messages that
 * gMessageHandler turns into a status line or a dialog.
 */
package com.lordalix.symphony.salesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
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

public class svEnquiry extends svTemplatizedInputThemed {

	boolean gIsAdding;
	svEnquiry gUpdateActivity;
	final int eSENDOTP = 3000;

	String mOfficererNo = null;
	private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences lMySharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		if (lMySharedPreferences != null) {
			lMySharedPreferences.getString("type", "error");
			lMySharedPreferences.getString("code", "error");
		}
		((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Enquiry Info");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		// The back button is hidden, so Upload is the only visible action, though onStockMainClick
		// would still route btn_back to showBack.
		Button lButton = (Button) findViewById(R.id.btn_back);
		lButton.setVisibility(View.INVISIBLE);

		// startDataupdate reads these rows back by fixed ids: 101 for the first row, 103 for the
		// second, and so on up to 113 for the seventh. The row order here and those ids must
		// change together.
		addInputRow("EditNH", "Lead Mobile", svActionBarMenuActivity.svFieldType.MOBILE);
		addInputRow("EditH", "Lead Name", svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditH", "Lead Email", svActionBarMenuActivity.svFieldType.EMAIL);
		addInputRow("EditNH", "AGE", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "Occupationb", svActionBarMenuActivity.svFieldType.NAME);

		addInputRow("ComboR", "Test Ride Taken?", R.array.yesno, "Test Ride Taken?");
		addInputRow("ComboR", "Type of Lead", R.array.leadtype, "Type of Lead");
	}

	private void startDataupdate() {
		SharedPreferences lMySharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor lMySharedPreferencesEditor = lMySharedPreferences.edit();
		// Any non-empty text from autoCheck is a validation message: it is shown as a 9999 error
		// dialog, and nothing is stored or uploaded.
		String lValue = autoCheck();
		if (lValue.length() > 0) {
			sendhandlerMessage(9999, lValue);
			return;
		}

		Editable s = ((EditText) findViewById(101)).getText();
		lMySharedPreferencesEditor.putString("scustomermoble", s.toString());
		s = ((EditText) findViewById(103)).getText();
		lMySharedPreferencesEditor.putString("scustomername", s.toString());
		s = ((EditText) findViewById(105)).getText();
		lMySharedPreferencesEditor.putString("scustomeremail", s.toString());
		s = ((EditText) findViewById(107)).getText();
		lMySharedPreferencesEditor.putString("scustomerage", s.toString());
		s = ((EditText) findViewById(109)).getText();
		lMySharedPreferencesEditor.putString("scustomeroccupation", s.toString());
		Spinner lComboB = ((Spinner) findViewById(111));
		lValue = lComboB.getSelectedItem().toString();
		lMySharedPreferencesEditor.putString("sridetaken", lValue);
		lComboB = ((Spinner) findViewById(113));
		lValue = lComboB.getSelectedItem().toString();
		lMySharedPreferencesEditor.putString("stypeoflead", lValue);

		// The values are written before showNext starts. Its worker thread reads the form from
		// these preference keys rather than from the views.
		lMySharedPreferencesEditor.commit();

		showNext();

	}

	protected void showNext() {

		// The dialog is dismissed by the worker thread on the success, failure and exception paths
		// alike.
		final ProgressDialog lProgressBar = new ProgressDialog(gUpdateActivity);
		lProgressBar.setIndeterminate(true);
		lProgressBar.setMessage("Updating....");
		lProgressBar.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					SharedPreferences lMySharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

					String lSOTYID;
					int lSSSID = -1;
					String lCode = null;
					String lName = "";
					String lOutletName = null;
					String lOutletCode = null;

					// When an entry is missing, the row still uploads, with the text "error" or an
					// sssid of -1 in its place.
					if (lMySharedPreferences != null) {
						lCode = lMySharedPreferences.getString("code", "error");
						lOutletName = lMySharedPreferences.getString("outletname", "error");
						lOutletCode = lMySharedPreferences.getString("outletcode", "error");
						lSSSID = lMySharedPreferences.getInt("sssid", -1);
						lName = lMySharedPreferences.getString("name", "error");

					}

					List<String> lValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();

					// The ID wraps the user code and the current date-time in "A" markers; for a
					// code "X1" it is "AX1" followed by the date-time and a closing "A". The same
					// ID is shown to the user on success.
					lSOTYID = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
					// lHeaderValues and lValues must stay the same length and index-aligned. For
					// example, index 0 pairs sotyid with the ID and index 1 pairs uin with the
					// code. A missed add shifts every later column.
					lValues.add(lSOTYID);
					lHeaderValues.add("sotyid");
					lHeaderValues.add("uin");
					lValues.add(lCode);
					lHeaderValues.add("name");
					lValues.add(lName);
					lHeaderValues.add("tl");
					lValues.add("" + lSSSID);
					lHeaderValues.add("outletcode");
					lValues.add(lOutletCode);
					lHeaderValues.add("outletname");
					lValues.add(lOutletName);

					lHeaderValues.add("date");
					lValues.add(svUtilities.getCompleteDateHypeIndia());
					lHeaderValues.add("time");
					lValues.add(svUtilities.getFormattedTime());

					// Message code 1 is routed by gMessageHandler to sendStatusMessage as a
					// progress line.
					sendhandlerMessage(1, "Extracting data....");

					lValues.add(lMySharedPreferences.getString("scustomermoble", "error"));
					lHeaderValues.add("customernumber");

					lValues.add(lMySharedPreferences.getString("scustomername", "error"));
					lHeaderValues.add("customername");

					lValues.add(lMySharedPreferences.getString("scustomeremail", "error"));
					lHeaderValues.add("customeremail");

					lValues.add(lMySharedPreferences.getString("scustomerage", "error"));
					lHeaderValues.add("age");

					lValues.add(lMySharedPreferences.getString("scustomeroccupation", "error"));
					lHeaderValues.add("occupation");

					lValues.add(lMySharedPreferences.getString("sridetaken", "error"));
					lHeaderValues.add("ridetaken");

					lValues.add(lMySharedPreferences.getString("stypeoflead", "error"));
					lHeaderValues.add("typeoflead");

					// modifiedtime is always sent as "0".
					lValues.add("0");
					lHeaderValues.add("modifiedtime");

					svGoogleTokenServer lPunch = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// Only a response code of 1 counts as success; any other code leads to the
					// retry message below.
					int lResponseCode = lPunch.insertDataInServer(svServerPaths.APP_ENQUIRY_URL, "", lHeaderValues, lValues);

					if (lResponseCode == 1) {

						// Stored data is cleared only after a successful insert, and the enquiry
						// ID is then shown through the 9996 dialog.
						svUtils.clearAllData(gUpdateActivity);
						String lMessage = "Enquiry Placed ID = " + lSOTYID;
						sendhandlerMessage(9996, lMessage);
					} else
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");

					gIsAdding = false;
					lProgressBar.dismiss();

				} catch (Exception e) {
					// Any exception in the thread, including one from the server call, ends up
					// here, and its message is appended to the error text.
					sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
					lProgressBar.dismiss();
				}
			}
		}).start();

	}

	protected void finshedJob() {
		finish();
	}

	protected void showBack() {
		finish();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	private void autofill() {
	}

	/**
	 * The handler dispatches on msg.arg1 and takes the text from the bundle's "message" key. Code
	 * 1 updates the status line, 9996 opens dialogBoxCallStandard and 9999 opens an error dialog.
	 * Other codes are ignored. The handler is created in onCreate, so its work runs on the
	 * activity's main thread even when the worker thread sends the message.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle lMyBundle = null;
				lMyBundle = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(lMyBundle.getString("message"));
					break;
				// User Messages
				case 9996: {
					String lValue = lMyBundle.getString("message");
					dialogBoxCallStandard(gUpdateActivity, lValue);
				}
					break;

				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, lMyBundle.getString("message"));
					break;

				}
			}
		};

	}

	/**
	 * Handles both buttons. The upload path starts with validation in startDataupdate.
	 */
	public void onStockMainClick(View aView) {
		super.onAttachedToWindow();

		int aEntry = aView.getId();
		// Ignore clicks that come within two seconds of the last accepted one
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (aEntry) {
		case R.id.btn_stock_update:
			startDataupdate();
			break;
		case R.id.btn_back:
			showBack();
			break;

		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger reference when the activity is destroyed.
		mMessenger = null;
	}

}
