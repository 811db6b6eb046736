/*
 * Loads the team list through the template on opening, then on an Unlock tap takes one employee
 * code and writes spalert on the server from a worker thread, reporting the outcome as a status
 * message. The handler is bound to the main looper and shows only messages whose arg1 is 1, the
 * code used by both of this class's own messages.
 */
package com.lordalix.symphony.hr;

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
import com.lordalix.symphony.utils.svSharedPref;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlocks an employee's account: the login row of the employee picked from the team of type "type" (HO users type the
 * code) gets spalert "Normal", so no LOCK command holds the employee at the next login.
 */
public class svUnlockAccount extends svEmployeeListTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		((Button) findViewById(R.id.btn_stock_update)).setText("Unlock");
		// With no stored code the default "error" is used, so the extra filter becomes " or
		// code=error".
		String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		startEmployeeListLoading(getIntent().getStringExtra("type"), " or code=" + lCode);
	}

	public void onStockMainClick(View v) {
		// Taps within 2000 ms of the last accepted one, or from any other button, are dropped; a
		// second tap 1500 ms later does nothing.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || v.getId() != R.id.btn_stock_update)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		final String lCode;
		// HO users type the employee code, others pick it from the list
		if (new svSharedPref(this).getType().compareToIgnoreCase("HO") == 0)
			lCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		else {
			Object lItem = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem();
			// Spinner items are "code,name", so the text before the first comma is the code; no
			// selection gives "", which the check below rejects.
			lCode = lItem == null ? "" : lItem.toString().split(",")[0];
		}
		if (lCode.length() == 0) {
			sendhandlerMessage(1, "Select Employee.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread; only a result of 1 is reported as unlocked, any other
				// value as a failure.
				int lResult = new svGoogleTokenServer(svUnlockAccount.this, mMessenger).updateDataOnServer(
						svServerPaths.getMobileLoginURLSPAlert(svUnlockAccount.this), "code=" + lCode,
						Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>());
				sendhandlerMessage(1, lResult == 1 ? "Account unlocked for " + lCode : "Unable to unlock " + lCode + ".");
			}
		}).start();
	}
}
