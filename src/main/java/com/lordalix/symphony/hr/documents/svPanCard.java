/*
 * Takes a document number, and for PAN a card photo, and adds it as a Pending row in the HR
 * documents book under the logged-in code. The protected g fields configure the document.
 * Subclasses set them in instance initializers, which run before onCreate, so the rows and checks
 * use the subclass values. onStockMainClick validates the input, then sends it on a worker thread
 * whose result returns as a handler message.
 */
package com.lordalix.symphony.hr.documents;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upload of the employee's PAN card: the PAN number and a photo of the card are added to the HR documents book as a
 * Pending document (doctype PAN) of the code in preferences. svUAN and svESIC send a number only.
 */
public class svPanCard extends svTemplatizedInputThemed {

	protected String gDocType = "PAN";
	protected String gNumberLabel = "PAN Number";
	protected String gNumberColumn = "pancard";
	/**
	 * The input row's limit and the exact-length check on submit both use this value, e.g. 10 for
	 * PAN and 12 for UAN.
	 */
	protected int gNumberLength = 10;
	// Preference key of the card's photo; null: no photo.
	protected String gPhotoKey = "PANCARD";
	private int gNumberId;
	private int gPhotoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				// arg1 picks the display: 1 is the status line, 9995 is dialogBox with 2, and 9999
				// is a plain dialog. Other codes are dropped.
				if (msg.arg1 == 1)
					sendStatusMessage(lText);
				else if (msg.arg1 == 9995)
					svUtils.dialogBox(svPanCard.this, lText, 2);
				else if (msg.arg1 == 9999)
					svUtils.dialogBoxNormal(svPanCard.this, lText);
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		String lCode = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("code", "error");
		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText lCodeView = (EditText) findViewById(R.id.txt_outlet_code);
		lCodeView.setText(lCode);
		// The employee id is the stored code and can't be edited; the row below is built from the
		// same stored code.
		lCodeView.setFocusable(false);
		((TextView) findViewById(R.id.txtHeader)).setText(gDocType + " Upload");
		findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		gNumberId = addInputRow("EditH", gNumberLabel, gNumberLength);
		if (gPhotoKey != null) {
			gPhotoId = addInputRow("ButtonIW", "");
			// The button is given gPhotoKey, the preference that the photo path is later read
			// from.
			findViewById(gPhotoId).setOnClickListener(getOnClickDoSomethingA(gPhotoId, gPhotoKey, gPhotoId, this));
		}
	}

	public void onStockMainClick(View v) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || v.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		final String lNumber = ((EditText) findViewById(gNumberId)).getText().toString().trim();
		// Only the length is checked: with a length of 10, a 10-character entry passes and 9 or 11
		// characters are refused.
		if (lNumber.length() != gNumberLength) {
			sendhandlerMessage(9999, "Enter " + gNumberLength + " character " + gNumberLabel + ".");
			return;
		}
		// This check is skipped when gPhotoKey is null, as for UAN and ESIC.
		if (gPhotoKey != null && !svUtils.isImageInButton((ImageButton) findViewById(gPhotoId))) {
			sendhandlerMessage(9999, "Please select photo of " + gDocType + " Card");
			return;
		}
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
				String lCode = lPrefs.getString("code", "error");
				List<String> lNames = new ArrayList<String>(Arrays.asList("docnumber", "uin", "dateadded", "modifiedtime",
						"doctype", gNumberColumn, "addedby", "status"));
				// docnumber is D + code + the current date-time + A, so adds made at different
				// date-times get different ids.
				List<String> lValues = new ArrayList<String>(Arrays.asList("D" + lCode + svUtilities.getCompleteDateTime() + "A",
						lCode, svUtilities.getCompleteDate(), "0", gDocType, lNumber, lCode, "Pending"));
				svGoogleTokenServer lServer = new svGoogleTokenServer(svPanCard.this, mMessenger);
				// Without a photo the row is inserted directly. With one, setPhotoOnServer gets
				// the photo path from preferences, column url and the name <doctype><code> along
				// with the row.
				int lResult = gPhotoKey == null ? lServer.insertDataInServer(svServerPaths.APP_HRDOCUMENT_DATA, "", lNames, lValues)
						: lServer.setPhotoOnServer(svServerPaths.APP_HRDOCUMENT_DATA, "",
								Arrays.asList(lPrefs.getString(gPhotoKey, "")), Arrays.asList("url"), -1, gDocType + lCode,
								lNames, lValues, false);
				gIsAdding = false;
				if (lResult == 1)
					sendhandlerMessage(9995, "Document Added");
				else if (lResult == 3)
					sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
				else
					sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
			}
		}).start();
	}
}
