/*
 * Collects a sale of a non-Hero product (company, segment, speed, size, quantity, MRP, selling
 * price, model, colour and invoice date) and uploads it as one row of paired headers and values.
 * The row also carries customer, salesperson and outlet details read from the app's shared
 * preferences. startDataupdate runs autoCheck and stores the chosen company as vnonherobrand. It
 * then calls showNext, which re-reads the form on a worker thread, applies further length and
 * price checks, and posts the row with insertDataInServerV4. Results return through
 * gMessageHandler as numbered messages, and Back opens svCustomerInfo.
 */
package com.lordalix.symphony.salesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class svOrdersNonHero extends svTemplatizedInputThemed {

	boolean gIsAdding;
	svOrdersNonHero gUpdateActivity;
	boolean glCreated;
	final int eSENDOTP = 3000;
	final int eStartForm = 3001;

	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();

	String mOfficererNo = null;
	private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Holds the view id that addInputRow returned for the invoice date row. showNext reads the
	 * chosen date text from that view.
	 */
	private int gInvoiceDate;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glCreated = false;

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
		((TextView) findViewById(R.id.txtHeader)).setText("Orders");
		((TextView) findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		Button lButton = (Button) findViewById(R.id.btn_back);
		lButton.setVisibility(View.VISIBLE);
		// showNext reads these rows back by fixed ids in the order they are added: Company 101,
		// Segment 103, Speed 105, Size 107, Quantity 109, MRP 111, Selling Price 113, Model 115
		// and Color 117. Reordering the rows here requires changing those reads too.
		addInputRow("ComboR", "Company", R.array.companies, "Company", svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("ComboR", "Segment", R.array.segment, "Segment", svActionBarMenuActivity.svFieldType.COMBOFORCE);
		addInputRow("ComboR", "Speed", R.array.otherspeed, "Speed");
		addInputRow("ComboR", "Size", R.array.othersize, "Size");

		// addInputRow returns the new view's id, which is used to prefill Quantity with "1".
		int lEdittext = addInputRow("EditR", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY);
		((EditText) findViewById(lEdittext)).setText("1");
		addInputRow("EditNH", "MRP", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditNH", "Selling Price", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.NONEMPTY);
		addInputRow("EditH", "Color", svActionBarMenuActivity.svFieldType.NONEMPTY);
		gInvoiceDate = addInputRow("DateF", "Select Invoice Date", "Select Invoice Date");
		SharedPreferences.Editor lMySharedPreferencesEditor = lMySharedPreferences.edit();
		String lEntryBrand = "";
		lMySharedPreferencesEditor.putString("vnonherobrand", lEntryBrand);
		lMySharedPreferencesEditor.commit();
	}

	private void startDataupdate() {
		SharedPreferences lMySharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor lMySharedPreferencesEditor = lMySharedPreferences.edit();
		lMySharedPreferences.getString("vnonherobrand", "error");

		String lValue = autoCheck();
		if (lValue.length() > 0) {
			sendhandlerMessage(9999, lValue);
			return;
		}
		// The company spinner (the first row) is saved as vnonherobrand only after autoCheck
		// passes. showNext sends the same selection as "brand".
		lValue = ((Spinner) findViewById(101)).getSelectedItem().toString();
		lMySharedPreferencesEditor.putString("vnonherobrand", lValue);
		lMySharedPreferencesEditor.commit();
		showNext();

	}

	protected void showNext() {

		final ProgressDialog lProgressBar = new ProgressDialog(gUpdateActivity);
		lProgressBar.setIndeterminate(true);
		lProgressBar.setMessage("Updating....");
		lProgressBar.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					String lSOTYID;
					int lSSSID = -1;
					String lCode = null;
					String lName = "";
					String lOutletName = null;
					String lOutletCode = null;

					SharedPreferences lMySharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

					// Missing entries fall back to "error" for text and -1 for sssid, so the row
					// still uploads with those values.
					if (lMySharedPreferences != null) {
						lCode = lMySharedPreferences.getString("code", "error");
						lOutletName = lMySharedPreferences.getString("outletname", "error");
						lOutletCode = lMySharedPreferences.getString("outletcode", "error");
						lSSSID = lMySharedPreferences.getInt("sssid", -1);
						lName = lMySharedPreferences.getString("name", "error");

					}

					List<String> lValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();

					// For a code "X1", the ID is "AX1" followed by the current date-time and a
					// closing "A". It is shown as the sale ID on success.
					lSOTYID = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
					lValues.add(lSOTYID);
					lHeaderValues.add("orderid");
					lHeaderValues.add("date");
					// Unlike the enquiry upload, the date here is sent with a leading apostrophe.
					lValues.add("'" + svUtilities.getCompleteDateHypeIndia());

					// Zone, State, City, RSM, ASM and KAM are sent as empty strings. Each header
					// still gets its own value so the two lists stay index-aligned.
					lHeaderValues.add("Zone");
					lValues.add("");
					lHeaderValues.add("State");
					lValues.add("");
					lHeaderValues.add("City");
					lValues.add("");
					lHeaderValues.add("RSM");
					lValues.add("");
					lHeaderValues.add("ASM");
					lValues.add("");
					lHeaderValues.add("KAM");
					lValues.add("");

					lHeaderValues.add("name");
					lValues.add(lName);

					lHeaderValues.add("outletname");
					lValues.add(lOutletName);
					lHeaderValues.add("outletcode");
					lValues.add(lOutletCode);

					lValues.add(lMySharedPreferences.getString("scustomername", "error"));
					lHeaderValues.add("customername");
					lValues.add(lMySharedPreferences.getString("scustomermoble", "error"));
					lHeaderValues.add("customernumber");

					String lSegment = ((Spinner) findViewById(103)).getSelectedItem().toString();
					String lBrand = ((Spinner) findViewById(101)).getSelectedItem().toString();

					String lSpeed = ((Spinner) findViewById(105)).getSelectedItem().toString();
					String lSize = ((Spinner) findViewById(107)).getSelectedItem().toString();
					String lQuantity = ((EditText) findViewById(109)).getText().toString();
					// Each check below runs before anything is sent. On failure it clears
					// gIsAdding, dismisses the dialog, shows a 9999 error and returns. Quantity
					// needs at least one character, MRP and selling price at least three (so "99"
					// fails and "100" passes), and model, colour and invoice date at least two.
					if (lQuantity.length() < 1) {
						sendhandlerMessage(9999, "Enter Quantity.");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}
					String lMRP = ((EditText) findViewById(111)).getText().toString();
					if (lMRP.length() < 3) {
						sendhandlerMessage(9999, "Enter MRP.");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}
					String lSoldPrice = ((EditText) findViewById(113)).getText().toString();
					if (lSoldPrice.length() < 3) {
						sendhandlerMessage(9999, "Enter Selling Price.");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}

					String lModel = ((EditText) findViewById(115)).getText().toString();
					if (lModel.length() < 2) {
						sendhandlerMessage(9999, "Enter Model");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}

					String lColor = ((EditText) findViewById(117)).getText().toString();
					if (lColor.length() < 2) {
						sendhandlerMessage(9999, "Enter Color");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}

					// Float.valueOf throws NumberFormatException on non-numeric text such as
					// "12a". The catch below reports it as "Unable to update data." followed by
					// the exception message.
					Float lMRP2 = Float.valueOf(lMRP);
					Float lSoldPrice2 = Float.valueOf(lSoldPrice);
					// With an MRP of 1000, a selling price of 499 is rejected because it is under
					// 500, and 1001 is rejected because it is above MRP. Prices from 500 to 1000
					// inclusive pass.
					if (lSoldPrice2.floatValue() < (lMRP2.floatValue() * 0.5)) {
						sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}

					if (lSoldPrice2.floatValue() > (lMRP2.floatValue())) {
						sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}
					TextView lTextView1 = (TextView) findViewById(gInvoiceDate);

					String lInvoiceDate = lTextView1.getText().toString();
					if (lInvoiceDate.length() < 2) {
						sendhandlerMessage(9999, "Select Invoice Date");
						gIsAdding = false;
						lProgressBar.dismiss();
						return;
					}
					// From here on, a pair is sometimes added value first and sometimes header
					// first. Alignment only needs each header to end up at the same index as its
					// value.
					lValues.add(lModel);
					lHeaderValues.add("product");
					lHeaderValues.add("time");
					lValues.add(svUtilities.getFormattedTime());
					
					lValues.add(lMySharedPreferences.getString("scustomeremail", "error"));
					lHeaderValues.add("email");
					// paymenttype comes from the scustomerfinance entry, and soldfrom is always
					// the fixed text "Non Hero Product".
					lValues.add(lMySharedPreferences.getString("scustomerfinance", "error"));
					lHeaderValues.add("paymenttype");

					lValues.add("Non Hero Product");
					lHeaderValues.add("soldfrom");
					
					lValues.add(lMySharedPreferences.getString("scustomerage", "error"));
					lHeaderValues.add("age");
					lValues.add(lMySharedPreferences.getString("scustomergender", "error"));
					lHeaderValues.add("gender");
					lValues.add(lMySharedPreferences.getString("sincomegroup", "error"));
					lHeaderValues.add("incomegroup");
					lValues.add(lMySharedPreferences.getString("scustomeruserage", "error"));
					lHeaderValues.add("buyingforage");
					lValues.add(lMySharedPreferences.getString("scustomeranniversary", "error"));
					lHeaderValues.add("anniversary");
					lValues.add(lMySharedPreferences.getString("scustomerbirthday", "error"));
					lHeaderValues.add("birthday");

					lValues.add(lBrand);
					lHeaderValues.add("brand");
					lValues.add(lSegment);
					lHeaderValues.add("segment");
					lValues.add(lSize);
					lHeaderValues.add("size");
					lValues.add(lSpeed);
					lHeaderValues.add("speed");

					lValues.add(lColor);
					lHeaderValues.add("colour");

					lValues.add(lMRP);
					lHeaderValues.add("mrp");
					// bdp, materialcode, framenumber and materialcodedesp are sent empty for this
					// kind of sale.
					lValues.add("");
					lHeaderValues.add("bdp");
					lValues.add("");
					lHeaderValues.add("materialcode");
					lValues.add("");
					lHeaderValues.add("framenumber");
					lValues.add(lSoldPrice);
					lHeaderValues.add("sellingprice");
					lValues.add("");
					lHeaderValues.add("materialcodedesp");

					// The uin header goes in before its value lCode. The quantity value then
					// precedes its header, so both pairs still share indexes.
					lHeaderValues.add("uin");

					lValues.add(lCode);
					lValues.add(lQuantity);
					lHeaderValues.add("quantity");

					lHeaderValues.add("tl");
					lValues.add("" + lSSSID);
					lHeaderValues.add("remarks");
					lValues.add("");

					lValues.add(lInvoiceDate);
					lHeaderValues.add("invoicedate");
					
					// otp and the two zero-sales columns are always sent empty from this screen.
					lValues.add("");
					lHeaderValues.add("otp");
					
					lValues.add("");
					lHeaderValues.add("zerosalesreason");
					
					lValues.add("");
					lHeaderValues.add("zerosalesremarks");
					

					svGoogleTokenServer lPunch = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					// The V4 insert also takes the name "Worksheet". Only a response code of 1 is
					// treated as success.
					int lResponseCode = lPunch.insertDataInServerV4(svServerPaths.APP_SALE_PUNCH_URL, "", lHeaderValues, lValues, "Worksheet");

					if (lResponseCode == 1) {

						// Stored data is cleared only after a successful insert, and the sale ID
						// is then shown in the 9996 dialog.
						svUtils.clearAllData(gUpdateActivity);
						String lMessage = "Sale Placed ID = " + lSOTYID;
						sendhandlerMessage(9996, lMessage);
					} else
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");

					gIsAdding = false;
					lProgressBar.dismiss();
					// Ends the worker after the result has been reported; the catch below handles
					// only exceptions thrown before this point.
					return;

				} catch (Exception e) {
					sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
					lProgressBar.dismiss();
				}
			}
		}).start();

	}

	protected void showBack() {

		// Back reopens svCustomerInfo and finishes this screen, so it does not stay underneath.
		Intent lIntent = new Intent(this, svCustomerInfo.class);
		startActivity(lIntent);
		finish();
	}

	protected void finshedJob() {
		finish();
	}

	/**
	 * Removes surrounding whitespace and all spaces, then accepts only 8 to 13 characters. For
	 * example, " AB 123456 " becomes "AB123456" (8 characters) and passes, while "AB12345" (7)
	 * fails.
	 */
	private boolean checkFrameNumber(String aFrameNumber) {
		String lFrameNumber = aFrameNumber.trim();
		lFrameNumber = lFrameNumber.replaceAll(" ", "");
		if (lFrameNumber.length() < 8 || lFrameNumber.length() > 13)
			return false;
		return true;
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	private void autofill() {
		getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
	}

	/**
	 * Dispatches on msg.arg1 and takes the text from the bundle's "message" key. Code 1 updates
	 * the status line, 9996 opens the standard dialog with the sale ID and 9999 shows an error
	 * dialog. Other codes are ignored. The handler is built in onCreate, so it runs on the
	 * activity's main thread.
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
	 * Upload goes through startDataupdate's validation, and Back goes to showBack; any other id is
	 * ignored.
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
