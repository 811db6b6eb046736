/*
 * Builds a regularization request form with a reason, a date picker, a time picker and a type
 * combo, and uploads it to the same regularization server path. Inputs are read back by the fixed
 * view ids 101, 103, 105 and 107 rather than by the ids addInputRow returns, so the order in which
 * the four rows are created has to line up with those numbers. Submission follows the same
 * debounce, gIsAdding and background-thread flow as the mapped form. Validation is done inline
 * instead of with autoCheck, and there is no duplicate check. Each failed check shows a dialog,
 * clears gIsAdding, dismisses the progress dialog and stops.
 */
package com.lordalix.symphony.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svRegularizeBack extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Blocks a second upload until the worker thread clears it on success, failure or a validation
	 * stop.
	 */
	boolean gIsAdding;
	svRegularizeBack gUpdateActivity;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must be created before the Messenger that wraps it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = this;
		String code = null;
		SharedPreferences app_preferences = getSharedPreferences(
				"com.lordalix.symphony.app", Activity.MODE_PRIVATE);
		if (app_preferences != null) {
			app_preferences.getString("type", "error");
			code = app_preferences.getString("code", "error");
		}

		TextView empId = (TextView) findViewById(R.id.TextView01);
		empId.setText("Emp Id  ");
		EditText uin = (EditText) findViewById(R.id.txt_outlet_code);
		uin.setText("" + code);
		uin.setFocusable(false);


		// Only the ids of the date and time rows are used here, to attach their picker click
		// listeners. The reason row is read at upload as view 101.
		int id = addInputRow("EditH", "Reason");
		// Starts with the text "Select Date", which fails the date parse at upload until a date is
		// picked.
		id = addInputRow("ViewD", "Select Date", "Select Date");
		TextView tx = (TextView) findViewById(id);
		View.OnClickListener ocl = getOnClickDate(id);
		tx.setOnClickListener(ocl);

		// Starts with the text "Select Time", which the upload rejects because it contains "Time".
		id = addInputRow("ViewD", "Select Time", "Select Time");
		tx = (TextView) findViewById(id);
		ocl = getOnClickTime(id);
		tx.setOnClickListener(ocl);

		id = addInputRow("ComboR", "Type", R.array.attendancetype, "Type");

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {

		// app task handler
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle tmpbundle = msg.getData();
				switch (msg.arg1) {
					case 1: {

						sendStatusMessage(tmpbundle.getString("message"));
						break;
					}
					case 9999: {
						svUtils.dialogBoxNormal(gUpdateActivity, tmpbundle.getString("message"));

					}
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		// Same 2000 ms debounce as the mapped form: mLastClickTime moves only on an accepted
		// click.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {
			if (gIsAdding == true)
				return;
			gIsAdding = true;
			startDataupdate();
		}
	}

	/**
	 * Shows a progress dialog and runs the upload on a new thread. Each early return dismisses the
	 * dialog and clears gIsAdding.
	 */
	protected void startDataupdate() {
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		Thread b = new Thread(new Runnable() {
			public void run() {
				try {
					String code = null, name = null, sssid = null, newcode = null;


					SharedPreferences app_preferences = getSharedPreferences(
							"com.lordalix.symphony.app", Activity.MODE_PRIVATE);
					List<String> HeaderList = new ArrayList();
					List<String> ModelList = new ArrayList();

					if (app_preferences != null) {
						code = app_preferences.getString("code", "error");
						name = app_preferences.getString("name", "error");
						sssid = "" + app_preferences.getInt("sssid", 0);
						app_preferences.getString("internaltype", "error");
						app_preferences.getString("outletcode", "error");
					}


					// Row key is "A", then the employee code, then the current date-time, then
					// "A".
					newcode = "A" + code + svUtilities.getCompleteDateTime() + "A";
					HeaderList.add("code");
					ModelList.add(newcode);

					HeaderList.add("uin");
					ModelList.add(code);
					HeaderList.add("name");
					ModelList.add(name);
					HeaderList.add("date");
					ModelList.add(svUtilities.getCompleteDate());
					HeaderList.add("modifiedtime");
					ModelList.add("0");
					HeaderList.add("roid");
					ModelList.add(sssid);

					sendhandlerMessage(1, "Extracting data....");
					// 100 + 1 gives 101, the reason EditText.
					int id = 100;
					id = id + 1;
					String tmpval;
					tmpval = ((EditText) findViewById(id)).getText().toString();


					ModelList.add(tmpval);
					HeaderList.add("remarks");

					// Remarks shorter than 3 characters are refused: "ok" (2) stops here, "sick"
					// (4) passes. Values already appended are dropped with the local lists.
					if (tmpval.length() < 3) {
						sendhandlerMessage(9999, "Enter Proper Remarks.");
						gIsAdding = false;

						progress.dismiss();
						return;
					}

					// 102 + 1 gives 103, the date view. Its text is sent with a leading "#", so
					// picked text X goes up as "#X".
					id = 102;
					id = id + 1;
					tmpval = ((TextView) findViewById(id)).getText().toString();

					ModelList.add("#" + tmpval);
					HeaderList.add("newdate");
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
					// Parsing only checks the text. The result is not used, and the placeholder
					// fails here.
					try {
						format.parse(tmpval);
					} catch (Exception ex) {
						sendhandlerMessage(9999, "Select Date.");
						gIsAdding = false;

						progress.dismiss();
						return;
					}

					// 104 + 1 gives 105, the time view. The only check is whether the text
					// contains "Time", which catches the placeholder.
					id = 104;
					id = id + 1;
					tmpval = ((TextView) findViewById(id)).getText().toString();

					ModelList.add("#" + tmpval);
					HeaderList.add("newtime");
					if (tmpval.contains("Time")) {
						sendhandlerMessage(9999, "Enter Proper Time.");
						gIsAdding = false;

						progress.dismiss();
						return;
					}

					// 106 + 1 gives 107, the type spinner, sent as its selected item's text.
					id = 106;
					id = id + 1;
					Spinner type1 = (Spinner) findViewById(id);
					tmpval = type1.getSelectedItem().toString();
					ModelList.add(tmpval);
					HeaderList.add("type");

					// New rows start with status "Pending" and history "New Added".
					ModelList.add("Pending");
					HeaderList.add("status");
					ModelList.add("New Added");
					HeaderList.add("history");


					svGoogleTokenServer repServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

					String calfun = "";
					int status = -1;

					// A status of 1 counts as success. Any other value shows the unable-to-update
					// message.
					status = repServer.addToServer(svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, calfun, HeaderList, ModelList);

					if (status == 1) {
						sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
						progress.dismiss();
						gIsAdding = false;
						sendhandlerMessage(9999, "Data Updated on server");
						gIsAdding = false;
					} else {
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
						gIsAdding = false;

						progress.dismiss();
					}


				} catch (Exception ex) {
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
					gIsAdding = false;

					progress.dismiss();
				}
			}
		});
		b.start();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}
