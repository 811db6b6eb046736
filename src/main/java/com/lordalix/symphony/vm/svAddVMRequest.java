/*
 * Builds a request form of five point-of-sale rows, each with the same three-choice combo, plus a
 * remarks row, and sends the choices and stored outlet details to a spreadsheet feed as one row of
 * named fields. onCreate creates a handler on the UI thread and then starts a background thread
 * that posts message 2 to build the table and message 1 to set the status line. A click on update
 * passes a two-second debounce and starts another background thread. That thread reads the
 * widgets, checks the remarks and inserts the row with retries. The bValidating flag, shared by
 * these threads, lets only one submission run at a time.
 */
package com.lordalix.symphony.vm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svUITemplateBlank;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddVMRequest extends svUITemplateBlank {

	/**
	 * Feed address used by the first insert and by every retry in startDataupdate.
	 */
	private static final String VMREQUEST_SHEET_ADDRESS = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	svTable mStockViewTable;
	
	/**
	 * Set while a submission thread runs. It is cleared on every exit after it is set (short
	 * remarks, finished insert, exception), so a second thread started in the meantime returns at
	 * once without sending.
	 */
	boolean bValidating;

	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Self-reference used as the Context inside the anonymous Runnable and Handler classes, and
	 * passed to svTable and svGoogleTokenServer.
	 */
	svAddVMRequest gUpdateActivity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		// Must follow createMessageHandler, because the Messenger wraps the handler made there;
		// this Messenger is later handed to svGoogleTokenServer.
		mMessenger = new Messenger(gMessageHandler);

		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}

		gUpdateActivity = this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

		SharedPreferences authPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String userUIN = null;
		bValidating = false;

		if (authPreferences != null) {
			authPreferences.getString("type", "error");
			userUIN = authPreferences.getString("code", "error");
		}

		// The employee-id label and field are filled from the stored "code" but hidden and made
		// non-focusable, so only the table rows show.
		TextView btn = (TextView) findViewById(R.id.TextView01);
		btn.setText("Emp Id  ");
		btn.setVisibility(View.GONE);
		EditText txt2 = (EditText) findViewById(R.id.txt_outlet_code);
		txt2.setText(userUIN + "");
		txt2.setVisibility(View.GONE);
		txt2.setFocusable(false);
		// The table is not built here: the thread started below posts message 2, and the handler
		// made on this UI thread adds the rows.
		startPhotLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();
	}

	/**
	 * Only posts messages, code 2 before code 1, so the same handler builds the rows before the
	 * prompt appears.
	 */
	private void loadStockData() {
		try {
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Please enter details and press update.");
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);

	}

	private void createMessageHandler() {

		// Created without an explicit Looper, so it runs on the UI thread that called onCreate.
		// arg1 picks the action, and the text comes from the bundle key "message".
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bBundle = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(bBundle.getString("message"));
					break;
				case 2:
					// The five item rows share these three choices; the sixth row holds a text
					// field instead of a combo.
					String[] gModels = new String[] { "No Requirement","Required New","To Be Replaced" };
					mStockViewTable.createRow();
					mStockViewTable.addView("Shop in Shop", Color.BLACK);
					mStockViewTable.addComboBox(gModels, -1);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Flange", Color.BLACK);
					mStockViewTable.addComboBox(gModels, -1);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Signage", Color.BLACK);
					mStockViewTable.addComboBox(gModels, -1);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Brochure", Color.BLACK);
					mStockViewTable.addComboBox(gModels, -1);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Any Other POS ", Color.BLACK);
					mStockViewTable.addComboBox(gModels, -1);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Remarks ", Color.BLACK);
					mStockViewTable.addEditView("",Color.BLACK);
					mStockViewTable.addRow();

					break;
				case 3:
					TextView txtView = (TextView) findViewById(114);
					txtView.setText(bBundle.getString("message"));
					break;
				}
			}
		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int buttonID = v.getId();

		long gLastClickTime = SystemClock.elapsedRealtime();
		// Preventing multiple clicks, using threshold of 2 seconds
		if (gLastClickTime - mLastClickTime < 2000L) {
			return;
		}
		// Only accepted clicks update the stamp. A click at 10,000 ms after one at 8,500 ms gives
		// 1,500 < 2,000 and is dropped; one at 10,600 ms passes and becomes the new reference.
		mLastClickTime = SystemClock.elapsedRealtime();

		if (buttonID == R.id.btn_stock_update) {
			sendhandlerMessage(1, "Validating data..");
			startDataupdate();
		}
	}

	private void startDataupdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences authPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String tluin = null, outletname = null, outletcode = null;
					int sssId = -1;

					if (bValidating == true) {
						return;
					}
					bValidating = true;

					if (authPreferences != null) {
						tluin = authPreferences.getString("code", "error");
						outletname = authPreferences.getString("outletname", "error");
						outletcode = authPreferences.getString("outletcode", "error");
						sssId = authPreferences.getInt("sssid", -1);
					}

					// Parallel lists: the name at each index labels the value at the same index,
					// so every add to one is paired with an add to the other.
					List<String> dataparams = new ArrayList<String>();
					List<String> dataname = new ArrayList<String>();

					// The row key is the uin followed by the current date-time, between two "A"
					// markers.
					String uniquecode = "A" + tluin + svUtilities.getCompleteDateTime() + "A";
					int modifiedtime = 0;
					dataparams.add(uniquecode);
					dataname.add("uniquecode");
					dataparams.add(tluin);
					dataname.add("uin");
					dataparams.add(sssId + "");
					dataname.add("tl");
					dataparams.add(outletcode);
					dataname.add("outletcode");
					dataparams.add(outletname);
					dataname.add("outletname");
					dataparams.add(svUtilities.getFormattedDate());
					dataname.add("date");
					dataparams.add(svUtilities.getFormattedTime());
					dataname.add("time");
					String graphdata = "";
					// Widgets are found by fixed numeric ids (102 to 117 in steps of three), so
					// these must match the ids svTable gives the rows built in handler case 2.
					Spinner spinner = (Spinner) findViewById(102);
					graphdata = spinner.getSelectedItem().toString();
					dataname.add("sis");
					dataparams.add(graphdata);
					
					spinner = (Spinner) findViewById(105);
					graphdata = spinner.getSelectedItem().toString();
					dataname.add("flange");
					dataparams.add(graphdata);
					
					spinner = (Spinner) findViewById(108);
					graphdata = spinner.getSelectedItem().toString();
					dataname.add("signage");
					dataparams.add(graphdata);
					
					spinner = (Spinner) findViewById(111);
					graphdata = spinner.getSelectedItem().toString();
					dataname.add("brochure");
					dataparams.add(graphdata);
					

					spinner = (Spinner) findViewById(114);
					graphdata = spinner.getSelectedItem().toString();
					dataname.add("anyotherpos");
					dataparams.add(graphdata);
					
					EditText editText = (EditText) findViewById(117);
					graphdata = editText.getText().toString();
					dataname.add("remarks");
					dataparams.add(graphdata);

					// Remarks shorter than two characters stop the send: "" or "x" are rejected,
					// while "no" passes. The flag is cleared so update can be pressed again.
					if(graphdata.length()<2){
						sendhandlerMessage(1,"Add Remarks.Put 'None' is no remarks");
						bValidating=false;
						return;	
					}
					dataname.add("status");
					dataparams.add("Requested");
					
					dataname.add("closure");
					dataparams.add("NO");
					
					dataname.add("modifiedtime");
					dataparams.add(modifiedtime+"");

					svGoogleTokenServer googletoken = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					int iStatus = googletoken.insertDataInServer(VMREQUEST_SHEET_ADDRESS, "", dataname, dataparams);

					// retry up to three more times
					int count = 0;
					while ((iStatus != 1) && (count < 3)) {
						iStatus = googletoken.insertDataInServer(VMREQUEST_SHEET_ADDRESS, "", dataname, dataparams);
						count++;
					}

					// Only a status of exactly 1 counts as success. After the first try plus three
					// retries, at most four inserts, any other value reports failure.
					if (iStatus == 1) {
						sendhandlerMessage(1, "Data Updated.Thanks.");
					} else {
						sendhandlerMessage(1, "Unable to add data..");
					}
					bValidating = false;

				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
					bValidating = false;
				}
			}
		}).start();

	}
	
}
