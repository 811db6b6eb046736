/*
 * Changes the user's password after checking one identifying value. onCreate builds two input rows
 * and a message handler. The click handler checks the typed values on the main thread. A worker
 * thread then fetches the user's login row by code, compares the column named by gMode with the
 * typed value, updates the password column on the server and stores the new password in
 * preferences. All feedback goes through sendhandlerMessage to gMessageHandler.
 */
package com.lordalix.symphony.svActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Change password after validation: the user types the value of the login column named by preference "validatemode"
 * (email) and a new password; when the value matches the user's login row, the password is changed there and kept
 * as "lastpassword".
 */
public class svValidateEmail extends svTemplatizedInputThemed {

	private String gMode;
	private int gValueId;
	private int gPasswordId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the main looper, so messages sent from the worker thread are handled on the UI
		// thread. An arg1 of 1 goes to the status line; any other value opens a dialog box.
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
				else
					svUtils.dialogBoxNormal(svValidateEmail.this, msg.getData().getString("message"));
			}
		};
		// This messenger is handed to svGoogleTokenServer inside the worker thread.
		mMessenger = new Messenger(gMessageHandler);
		// With no stored preference the mode is "email". The same word labels the first row and is
		// the header looked up in the fetched login row.
		gMode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("validatemode", "email");
		setTitle("Change Password");
		findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
		// The returned ids are kept so the click handler can find both EditTexts with
		// findViewById.
		gValueId = addInputRow("EditH", "Registered " + gMode);
		gPasswordId = addInputRow("EditH", "New Password");
		((Button) findViewById(R.id.btn_stock_update)).setText("Change Password");
	}

	public void onStockMainClick(View v) {
		// Taps within 2000 ms of the last accepted tap are ignored; the time is only stored once
		// both checks pass.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || v.getId() != R.id.btn_stock_update)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		// Both values are trimmed, so input of only spaces counts as empty.
		final String lValue = ((EditText) findViewById(gValueId)).getText().toString().trim();
		final String lPassword = ((EditText) findViewById(gPasswordId)).getText().toString().trim();
		if (lValue.length() == 0) {
			sendhandlerMessage(9999, "Enter " + gMode + ".");
			return;
		}
		// The length is counted after trimming, so " ab1 " is rejected because "ab1" has 3
		// characters.
		if (lPassword.length() < 4) {
			sendhandlerMessage(9999, "Password should have atleast 4 characters.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
				String lCode = lPrefs.getString("code", "error");
				svGoogleTokenServer lServer = new svGoogleTokenServer(svValidateEmail.this, mMessenger);
				List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
				// A return of 1 means the row was read; headers and values come back as parallel
				// lists for the row matching "code=" plus the stored code.
				if (lServer.getDatafromServer(svServerPaths.getParallelLoginURL(svValidateEmail.this), "code=" + lCode, lHeaders,
						lValues, "", false) != 1) {
					sendhandlerMessage(9999, "Unable to get data.");
					return;
				}
				int lColumn = svUtils.getHeaderIndex(gMode, lHeaders);
				if (lColumn < 0 || !lValues.get(lColumn).equalsIgnoreCase(lValue)) {
					sendhandlerMessage(9999, "The " + gMode + " does not match your records.");
					return;
				}
				if (lServer.updateDataOnServer(svServerPaths.getMobileLoginPassword(svValidateEmail.this), "code=" + lCode,
						Arrays.asList("password"), Arrays.asList(lPassword), new ArrayList<String>()) != 1) {
					sendhandlerMessage(9999, "Unable to update password.");
					return;
				}
				// The password is stored locally only after the server reports success; commit
				// writes synchronously on this worker thread.
				lPrefs.edit().putString("lastpassword", lPassword).commit();
				sendhandlerMessage(9999, "Password changed");
			}
		}).start();
	}
}
