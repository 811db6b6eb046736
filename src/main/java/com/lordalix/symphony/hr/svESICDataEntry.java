/*
 * Lets HR pick an employee from a loaded list and add that employee's 10-character ESIC number to
 * the HR documents book. onCreate installs the handler and starts the list load. A handler message
 * with arg1 2 appends the ESIC input row; arg1 1 shows status text. onStockMainClick reads the
 * spinner and that row, validates them, and inserts on a worker thread, reporting back through
 * arg1 1 messages.
 */
package com.lordalix.symphony.hr;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svEmployeeListTemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.Arrays;

/**
 * ESIC data entry by HR: the ESIC number (10 digits) of an employee picked from the team of type "type" is added to
 * the HR documents book (doctype ESIC) for that employee.
 */
public class svESICDataEntry extends svEmployeeListTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
				else if (msg.arg1 == 2) {
					mStockViewTable.createRow();
					mStockViewTable.addView("ESIC Number : ", Color.BLACK);
					mStockViewTable.addEditViewN("", Color.BLACK);
					mStockViewTable.addRow();
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		((Button) findViewById(R.id.btn_stock_update)).setText("Add ESIC");
		String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		// Passes the type extra and the extra condition " or code=<own code>" to the list load.
		startEmployeeListLoading(getIntent().getStringExtra("type"), " or code=" + lCode);
	}

	public void onStockMainClick(View v) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || v.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		Object lItem = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem();
		final EditText lNumberView = (EditText) findViewById(102);
		// A null view means the ESIC row hasn't been added yet; in either case the user is asked
		// to select an employee.
		if (lItem == null || lNumberView == null) {
			sendhandlerMessage(1, "Select Employee.");
			return;
		}
		// The employee code is the text before the first comma of the spinner item, e.g. E12 from
		// "E12,Name".
		final String lEmployee = lItem.toString().split(",")[0];
		final String lNumber = lNumberView.getText().toString().trim();
		// Only the length is checked, not the characters.
		if (lNumber.length() != 10) {
			sendhandlerMessage(1, "Enter 10 digit ESIC Number.");
			return;
		}
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
				int lResult = new svGoogleTokenServer(svESICDataEntry.this, mMessenger).insertDataInServer(
						svServerPaths.APP_HRDOCUMENT_DATA, "",
						Arrays.asList("docnumber", "uin", "dateadded", "modifiedtime", "doctype", "esic", "addedby", "status"),
						Arrays.asList("D" + lEmployee + svUtilities.getCompleteDateTime() + "A", lEmployee,
								svUtilities.getCompleteDate(), "0", "ESIC", lNumber, lCode, "Pending"));
				gIsAdding = false;
				sendhandlerMessage(1, lResult == 1 ? "ESIC Added" : "Unable to Add Data.Please Try Again.");
			}
		}).start();
	}
}
