/*
 * Builds a regularization request form, checks it, and uploads it as one row to the attendance
 * regularization server path on a background thread. onCreate fills a read-only employee id from
 * the app's shared preferences and registers six input rows, pairing each row's view id with a
 * server column name and a type tag in gDataMapping. A submit click passes a 2-second debounce and
 * the gIsAdding guard, then startDataupdate validates with autoCheck and builds parallel header
 * and value lists. It rejects a second request for the same day and employee, then calls
 * addToServer. Feedback goes through sendhandlerMessage with the codes 2, 1 and 9999 that the
 * handler's arg1 switch handles.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svRegularize extends svTemplatizedInputThemed {
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * True while an upload is in progress, so a second submit is ignored. Set in onStockMainClick
	 * and cleared on every exit path of the worker thread.
	 */
	boolean gIsAdding;
	/**
	 * This activity, kept for use as the Context inside the anonymous Handler and Runnable, where
	 * this refers to the inner object.
	 */
	svRegularize gUpdateActivity;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger is built, because the Messenger wraps
		// gMessageHandler.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = this;
		String code = null;
		// Missing keys come back as the default "error", so the employee field shows "error" when
		// no code is stored.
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


		TextView Title = (TextView) findViewById(R.id.txtHeader);
		Title.setVisibility(View.VISIBLE);
		Title.setText("Regularize");

		// addInputRow returns the new input's view id. The type tag stored with it decides how the
		// value is read at upload. Mapping order is also the order in which the values are
		// appended after the fixed columns.
		int id1 = addInputRow("DateF", "Date for Regularization", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "indate", "Date"));

		id1 = addInputRow("ComboR", "Regularization Type", R.array.regularizetype, "Regularization Type", svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "regularizetype", "Combo"));
		// Kept apart because id1 is reused for later rows, and the spinner listener is attached to
		// this id at the end of onCreate.
		int regularizeTypeId = id1;

		id1 = addInputRow("TimeF", "In Time", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "intime", "Time"));

		id1 = addInputRow("TimeF", "Out Time", -1, "", svActionBarMenuActivity.svFieldType.NONEMPTYDATETIME, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "outtime", "Time"));


		// Empty label and type ANY, so this reason combo is not forced like the regularization
		// type.
		id1 = addInputRow("ComboR", "", R.array.regularizereason, "Reason", svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "reason", "Combo"));

		id1 = addInputRow("EditH", "Remarks", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(id1, "remarks", "Edit"));


		// Each selection change of the regularization type posts code 2, which shows or hides the
		// in and out time rows.
		Spinner template = (Spinner) findViewById(regularizeTypeId);
		template.setOnItemSelectedListener(new svCustomRadioSelector());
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
				// arg1 selects the action: 2 updates row visibility, 1 shows a status line, and
				// 9999 shows a dialog.
				switch (msg.arg1) {
					case 2: {
						// show or hide the in/out time rows (and their labels) for the selected type
						int intime = getFieldID(gDataMapping, "intime");
						int outtime = getFieldID(gDataMapping, "outtime");
						int regulartype = getFieldID(gDataMapping, "regularizetype");
						Spinner type = (Spinner) findViewById(regulartype);
						String regtype = type.getSelectedItem().toString();
						// Matching ignores case. A type that matches none of the three strings
						// leaves visibility as it was.
						if (regtype.compareToIgnoreCase("Mark In and Mark Out") == 0) {
							((EditText) findViewById(intime)).setVisibility(View.VISIBLE);
							((EditText) findViewById(outtime)).setVisibility(View.VISIBLE);
							// The label for a field is the view at 10000 plus the field id. For
							// example, if outtime were 103, view 10103 is hidden or shown with it.
							findViewById(10000 + outtime).setVisibility(View.VISIBLE);
							findViewById(10000 + intime).setVisibility(View.VISIBLE);
						} else if (regtype.compareToIgnoreCase("Only Mark In") == 0) {
							((EditText) findViewById(intime)).setVisibility(View.VISIBLE);
							((EditText) findViewById(outtime)).setVisibility(View.GONE);
							findViewById(10000 + outtime).setVisibility(View.GONE);
							findViewById(10000 + intime).setVisibility(View.VISIBLE);
						} else if (regtype.compareToIgnoreCase("Only Mark Out") == 0) {
							((EditText) findViewById(intime)).setVisibility(View.GONE);
							((EditText) findViewById(outtime)).setVisibility(View.VISIBLE);
							findViewById(10000 + outtime).setVisibility(View.VISIBLE);
							findViewById(10000 + intime).setVisibility(View.GONE);
						}
						break;
					}

					case 1: {

						sendStatusMessage(tmpbundle.getString("message"));
						break;
					}
					// Last case in the switch, so the missing break changes nothing.
					case 9999: {
						svUtils.dialogBoxNormal(gUpdateActivity, tmpbundle.getString("message"));

					}
				}
			}
		};
	}

	/**
	 * Clicks less than 2000 ms after the last accepted click are ignored. With a last click at
	 * 5000 ms, a click at 6500 (gap 1500) is dropped and one at 7200 is taken. mLastClickTime
	 * moves only on an accepted click.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// Only the update button starts an upload, and not while gIsAdding is still set from a
		// running one.
		if (id == R.id.btn_stock_update) {
			if (gIsAdding == true)
				return;
			gIsAdding = true;
			startDataupdate();
		}
	}

	/**
	 * Shows a progress dialog, then does all work on a new thread. Every return and the catch must
	 * dismiss the dialog and clear gIsAdding, or the form stays locked.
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
						// An int preference read as a string. A missing value becomes "0".
						sssid = "" + app_preferences.getInt("sssid", 0);
						app_preferences.getString("internaltype", "error");
						app_preferences.getString("outletcode", "error");
					}

					// A non-empty result is treated as a validation message: it is shown in a
					// dialog and nothing is sent.
					String tmpError = autoCheck(gDataMapping);

					if (tmpError.length() > 0) {
						gIsAdding = false;
						progress.dismiss();
						sendhandlerMessage(9999, tmpError);
						return;
					}

					// Row key is "A", then the employee code, then the current date-time, then
					// "A". Code E12 gives "AE12" followed by the date-time and a closing "A".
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
					HeaderList.add("rowno");
					ModelList.add("=Row()");
					HeaderList.add("status");
					ModelList.add("Pending");
					HeaderList.add("roid");
					ModelList.add(sssid);
					HeaderList.add("roidemail");
					ModelList.add(app_preferences.getString("roemail", "error"));
					HeaderList.add("hoid");
					ModelList.add(app_preferences.getString("employeeid", "error"));
					HeaderList.add("designation");
					ModelList.add(app_preferences.getString("type", "error"));


					int id = getFieldID(gDataMapping, "indate");
					EditText dt = (EditText) findViewById(id);
					String dateString = dt.getText().toString();
					// Pattern is a two-digit day, a month abbreviation and a four-digit year. Text
					// that fails to parse throws into the outer catch, which shows the generic
					// failure dialog.
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
					Date date = format.parse(dateString);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					int year = cal.get(Calendar.YEAR);
					// Calendar months run from 0, so March comes back as 2 and is stored as 3.
					int month = cal.get(Calendar.MONTH) + 1; // note zero based!
					int day = cal.get(Calendar.DAY_OF_MONTH);

					HeaderList.add("day");
					ModelList.add(day + "");
					HeaderList.add("month");
					ModelList.add(month + "");
					HeaderList.add("year");
					ModelList.add(year + "");

					// The duplicate check matches column T to the day, U to the month, S to the year
					// and B to the employee code.
					String sqry = "Select * where T=" + day + " AND U=" + month + " AND S=" + year + " AND B=" + code;

					// A non-null result means a row for this day, month, year and employee already
					// exists, so the request is refused as a duplicate.
					Object jasonval = svMobileServer.checkExistingData(gUpdateActivity, svServerPaths.APP_REGULARIZE_ATTENDANCE_NURL, sqry, "data");
					if (jasonval != null) {
						gIsAdding = false;
						progress.dismiss();
						sendhandlerMessage(9999, "Duplicate Regularization Data");
						return;
					}


					// Appends one value and one header per mapped field, so both lists stay the
					// same length and aligned. Edit, Combo and List tags match as case-insensitive
					// prefixes, Date and Time as case-sensitive prefixes. Any other tag adds an
					// empty value.
					for (int i = 0; i < gDataMapping.size(); i++) {
						String tmpval = "";
						int id1 = ((svActionBarMenuActivity.svFieldMapper) gDataMapping.get(i)).mId;
						String tmpId = ((svActionBarMenuActivity.svFieldMapper) gDataMapping.get(i)).mFieldName;
						String fieldType = ((svActionBarMenuActivity.svFieldMapper) gDataMapping.get(i)).mFieldType;
						if (fieldType.toUpperCase().startsWith("EDIT")) {
							tmpval = ((EditText) findViewById(id1)).getText().toString();
						} else if (fieldType.toUpperCase().startsWith("COMBO")) {
							Spinner type1 = (Spinner) findViewById(id1);
							tmpval = type1.getSelectedItem().toString();

						} else if (fieldType.toUpperCase().startsWith("LIST")) {
							// Takes the text of the checked radio button in the group.
							int z1 = ((RadioGroup) findViewById(id1)).getCheckedRadioButtonId();
							RadioButton maleRadio = (RadioButton) findViewById(z1);
							tmpval = maleRadio.getText().toString();

						} else if (fieldType.compareToIgnoreCase("Other") == 0) {
							tmpval = "";
						} else if (fieldType.compareToIgnoreCase("IMAGE") == 0) {
							tmpval = "";
						} else if (fieldType.startsWith("Date")) {

							// Date and time rows are read as plain TextView text, in whatever
							// format the row displays.
							tmpval = ((TextView) findViewById(id1)).getText().toString();
						} else if (fieldType.startsWith("Time")) {

							tmpval = ((TextView) findViewById(id1)).getText().toString();
						}
						ModelList.add(tmpval);
						HeaderList.add(tmpId);
					}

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
		// start returns at once. Results arrive only through the handler messages.
		b.start();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}


	/**
	 * Posts code 2 on every selection, including reselection after the spinner is laid out.
	 * onNothingSelected leaves the rows unchanged.
	 */
	public class svCustomRadioSelector implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			sendhandlerMessage(2, "");
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

}
